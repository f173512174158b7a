package com.briralia.handshop.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.briralia.handshop.R
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.fragment.WebFragment
import com.briralia.handshop.mvp.IPresenter

/**
 * Hosts one fragment, named by class in the intent (see [obtainIntent]), with the arguments
 * bundle given there. The title handed over ("activity_title") goes into the fragment's
 * arguments; the container shows a title bar of its own only for fragments that ask for one
 * through [BaseFragment.setActivityTitle].
 */
open class CommonAct : YCActivity() {

    /** The hosted fragment. */
    var fragment: Fragment? = null

    override fun layoutId(): Int = R.layout.activity_common

    override fun initView() {
        super.initView()
        findViewById<View>(R.id.commonBack)?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (fragmentConsumesBack()) {
                    return
                }
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        })
        val current = supportFragmentManager.findFragmentById(R.id.contentLayout)
        if (current != null) {
            fragment = current
        } else {
            val className = intent.getStringExtra(EXTRA_FRAGMENT_CLASS)
            if (className == null) {
                finish()
                return
            }
            val args = intent.getBundleExtra(EXTRA_FRAGMENT_ARGS) ?: Bundle()
            if (!args.containsKey(EXTRA_TITLE)) {
                args.putString(EXTRA_TITLE, intent.getStringExtra(EXTRA_TITLE))
            }
            val created = supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
            created.arguments = args
            fragment = created
            supportFragmentManager.beginTransaction()
                .replace(R.id.contentLayout, created)
                .commitNow()
        }
        updateTitle()
    }

    /** Whether the container shows the intent's title even when the fragment asks for none. */
    protected open fun showIntentTitle(): Boolean = false

    /** Shows or hides the container's title bar for the hosted fragment. */
    protected fun updateTitle() {
        val intentTitle = intent.getStringExtra(EXTRA_TITLE)
        val fragmentTitle = (fragment as? BaseFragment<*>)?.setActivityTitle()
        val title = when {
            !intentTitle.isNullOrEmpty() && (fragmentTitle != null || showIntentTitle()) -> intentTitle
            else -> fragmentTitle
        }
        if (!title.isNullOrEmpty()) {
            setTitle(title)
        }
        showTitleBar(title)
    }

    /** Shows [title] in the container's title bar, or hides the bar when there is none. */
    protected open fun showTitleBar(title: String?) {
        val titleLayout = findViewById<View>(R.id.commonTitleLayout) ?: return
        if (title.isNullOrEmpty()) {
            titleLayout.visibility = View.GONE
        } else {
            titleLayout.visibility = View.VISIBLE
            findViewById<TextView>(R.id.commonTitle)?.text = title
        }
    }

    private fun fragmentConsumesBack(): Boolean {
        val current = fragment ?: return false
        if (!current.isAdded) {
            return false
        }
        if (current is WebFragment && current.onBackPressed()) {
            return true
        }
        return current is BaseFragment<*> && current.interceptBackPressed()
    }

    /**
     * Shows [cls] (with [bundle] as arguments) in place of the current fragment; back returns to
     * the previous one.
     */
    fun replaceFra(cls: Class<out Fragment>, bundle: Bundle?) {
        val created = supportFragmentManager.fragmentFactory.instantiate(classLoader, cls.name)
        created.arguments = bundle ?: Bundle()
        replaceSelfFragment(created)
    }

    override fun replaceSelfFragment(created: Fragment) {
        val previous = fragment
        fragment = created
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentLayout, created)
            .addToBackStack(created.javaClass.name)
            .commit()
        supportFragmentManager.executePendingTransactions()
        supportFragmentManager.addOnBackStackChangedListener(object :
            androidx.fragment.app.FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                if (supportFragmentManager.findFragmentById(R.id.contentLayout) === previous) {
                    fragment = previous
                    supportFragmentManager.removeOnBackStackChangedListener(this)
                    updateTitle()
                }
            }
        })
        updateTitle()
    }

    companion object {
        const val EXTRA_FRAGMENT_CLASS = "fragment_class"
        const val EXTRA_FRAGMENT_ARGS = "fragment_args"
        const val EXTRA_TITLE = "activity_title"

        /**
         * Fills [intent] (for [CommonAct] or [SampleFragmentContainerActivity]) so the container
         * hosts [fragClass] with [bundle] as arguments; [title] is passed to the fragment as
         * "activity_title" and kept as the intent's title.
         */
        @JvmStatic
        fun obtainIntent(
            intent: Intent,
            fragClass: Class<out Fragment>,
            bundle: Bundle?,
            title: String?
        ): Intent {
            val args = Bundle(bundle ?: Bundle())
            if (!args.containsKey(EXTRA_TITLE)) {
                args.putString(EXTRA_TITLE, title)
            }
            intent.putExtra(EXTRA_FRAGMENT_CLASS, fragClass.name)
            intent.putExtra(EXTRA_FRAGMENT_ARGS, args)
            intent.putExtra(EXTRA_TITLE, title)
            return intent
        }
    }
}
