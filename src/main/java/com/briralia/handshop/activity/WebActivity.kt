package com.briralia.handshop.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.fragment.WebFragment
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import io.reactivex.Observable

/**
 * An in-app web page: hosts a [WebFragment] for the intent's "loadUrl", with the title bar
 * ("haveTitle") showing "title" or the page's own title. Back goes back in the page's history
 * before it closes the activity.
 */
open class WebActivity : BasicAct<IPresenter<*>>() {

    lateinit var webFragment: WebFragment

    override fun layoutId(): Int = R.layout.activity_web

    override fun initView() {
        val current = supportFragmentManager.findFragmentById(R.id.contentFrame)
        if (current is WebFragment) {
            webFragment = current
            return
        }
        webFragment = WebFragment.newInstance(
            intent.getStringExtra(EXTRA_URL) ?: "",
            intent.getStringExtra(EXTRA_TITLE) ?: "",
            intent.getBooleanExtra(EXTRA_HAVE_TITLE, true)
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentFrame, webFragment)
            .commitNow()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (::webFragment.isInitialized && webFragment.isAdded && webFragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    companion object {
        const val EXTRA_URL = "loadUrl"
        const val EXTRA_TITLE = "title"
        const val EXTRA_HAVE_TITLE = "haveTitle"

        /** The intent of a web page for [url]; a non-empty [title] is shown in its title bar. */
        @JvmStatic
        @JvmOverloads
        fun obtainIntent(
            context: Context,
            url: String?,
            title: String?,
            haveTitle: Boolean = true
        ): Intent {
            return Intent(context, WebActivity::class.java)
                .putExtra(EXTRA_URL, url ?: "")
                .putExtra(EXTRA_TITLE, title ?: "")
                .putExtra(EXTRA_HAVE_TITLE, haveTitle)
        }

        /** Opens [url]; [haveTitle] shows the title bar, with [title] or the page's own title. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, url: String?, haveTitle: Boolean = true, title: String? = null) {
            context ?: return
            val intent = obtainIntent(context, url, title, haveTitle)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /** Opens [url] with [title] in the title bar. */
        @JvmStatic
        fun start(context: Context?, url: String?, title: String?) {
            start(context, url, true, title)
        }

        /** Opens [url] and emits what the page gives back when it closes. */
        @JvmStatic
        @JvmOverloads
        fun startForResult(
            activity: FragmentActivity,
            url: String?,
            haveTitle: Boolean = true,
            title: String? = null
        ): Observable<ActivityResultInfo> {
            return ActivityResultUtil(activity)
                .startForResult(obtainIntent(activity, url, title, haveTitle))
        }
    }
}
