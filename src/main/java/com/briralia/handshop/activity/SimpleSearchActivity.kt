/*
 * Generic search screen that hosts a BaseSimpleSearchFragment subclass chosen by class name. start
 * writes the class name, an optional bundle and a title into the intent, then returns the result
 * Observable. initView creates the class by reflection, gives it the intent extras as arguments
 * and adds it to the list container. A SearchHelper bound to the search field then forwards
 * non-empty keywords to the fragment and shows the container, hiding it when the keyword is empty.
 */
package com.briralia.handshop.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.R
import com.briralia.handshop.fragment.BaseSimpleSearchFragment
import com.briralia.handshop.helper.SearchHelper
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.TitleBar

import io.reactivex.Observable

/**
 * 一个通用的搜索界面
 */
class SimpleSearchActivity : BaseNoMvpActivity() {
    companion object {
        /**
         * className 是 BaseSimpleSearchFragment 子类的全类名
         */
        fun start(
            activity: FragmentActivity, cls: Class<out BaseSimpleSearchFragment<*, *>>, bundle: Bundle? = null,
            title: String? = null
        ): Observable<ActivityResultInfo> {
            return ActivityResultUtil(activity).startForResult(activity.intent<SimpleSearchActivity>().apply {
                // Stored as a name so initView can recreate it with Class.forName; the class needs
                // a public no-argument constructor.
                putExtra("className", cls.name)
                bundle?.apply {
                    // Merged into the same extras, so these keys reach the fragment's arguments
                    // along with "className" and "title".
                    putExtras(this)
                }
                if (!title.isNullOrEmpty()) {
                    putExtra("title", title)
                }
            })
        }
    }

    /**
     * Stays null when reflection fails or yields another type, which triggers the error path.
     */
    private var listFragment: BaseSimpleSearchFragment<*, *>? = null

    override fun initView() {
        super.initView()
        intent?.run {
            getStringExtra("className")?.apply {
                try {
                    // Failures such as an unknown class or an inaccessible constructor are
                    // printed, and then handled by the null check below.
                    val instance = Class.forName(this).newInstance()
                    if (instance is BaseSimpleSearchFragment<*, *>) {
                        listFragment = instance
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Also covers an instance that was created but is not a BaseSimpleSearchFragment.
                if (listFragment == null) {
                    ViewUtils.showToast("参数错误")
                    finish()
                    return
                }
                // All intent extras become arguments, including className and title.
                listFragment!!.arguments = extras
                this@SimpleSearchActivity.supportFragmentManager.beginTransaction()
                    .add(com.briralia.beautiful.R.id.layoutListContent, listFragment!!).commit()
            }
            getStringExtra("title")?.apply {
                if (!TextUtils.isEmpty(this))
                    findViewById<TitleBar>(R.id.titleBar).setTitle(this)
            }
        }
        // The image-search callbacks are empty and the picture button is hidden, so only text
        // search is active.
        object : SearchHelper() {
            override fun startSearch(keyWord: String) {
                super.startSearch(keyWord)
                // An empty keyword hides the results instead of searching, and no search call
                // reaches the fragment.
                if (!TextUtils.isEmpty(keyWord)) {
                    listFragment?.search(keyWord)
                    findViewById<FrameLayout>(R.id.layoutListContent).visibility = View.VISIBLE
                } else {
                    findViewById<FrameLayout>(R.id.layoutListContent).visibility = View.GONE
                }
            }

            override fun startImageSearch(imgFingerprints: List<String>) {
            }

            override fun startUploadImage() {
            }

            override fun uploadImageError() {
            }

        }.apply {
            findViewById<ImageView>(R.id.btnPickPicture).visibility = View.GONE
            init(findViewById(R.id.etSearch), null, null, findViewById(R.id.btnClear), this@SimpleSearchActivity)
        }
        ViewUtils.enableFocus(findViewById<EditText>(R.id.etSearch))
    }

    override fun layoutId() = R.layout.activity_simple_search
}
