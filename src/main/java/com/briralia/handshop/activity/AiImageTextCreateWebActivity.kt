/*
 * Opens a web page for creating AI image-text content from one goods picture, and reports whether
 * that page ended with RESULT_OK. start serializes the GoodsPicture to JSON, derives a TYPE from
 * whether its id is valid, and launches this activity for a result. initView reads those extras,
 * builds the URL from TYPE, and hosts an AiImageTextWebFragment. The fragment keeps the JSON from
 * its arguments and later hands it to the page's getSelectedObjects JavaScript function.
 */
package com.briralia.handshop.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.fragment.WebFragment
import com.briralia.handshop.fragment.douyin.picture.model.GoodsPicture
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.isValid
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.getJackJson
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.putCommTitle
import io.reactivex.Observable

class AiImageTextCreateWebActivity : WebActivity() {

    override fun initView() {
        // Falls back to 1 when the extra is absent.
        val type = intent.getIntExtra("TYPE", 1)
        val url = WebUrlHelper.createAiImageTxt(1, 0, type)
        // This is the JSON string written by start; it becomes an empty string when the extra is
        // missing.
        val goodsPicture = intent.getStringExtra(GoodsPicture::class.java.name) ?: ""
        webFragment =
            AiImageTextWebFragment.newInstance(url, goodsPicture)
        addFragmentToActivity(
            supportFragmentManager,
            webFragment,
            R.id.contentFrame
        )
    }

    companion object {
        @SuppressLint("CheckResult")
        fun start(activity: FragmentActivity, goodsPicture: GoodsPicture): Observable<Boolean> {
            val activityResultUtil = ActivityResultUtil(activity)
            val intent =
                intent(
                    AiImageTextCreateWebActivity::class.java,
                    activity
                )
            intent.putExtra(
                GoodsPicture::class.java.name,
                goodsPicture.getJackJson()
            )
            // Chooses 2 or 1 depending on whether the goods id is valid. initView later passes
            // this value to the URL builder.
            val type = goodsPicture.id.isValid().judge(2, 1)
            intent.putExtra("TYPE", type)
            putCommTitle(
                intent,
                null
            )

            // Turns the returned activity result into a Boolean. RESULT_OK gives true, while
            // cancel or any other code gives false.
            return activityResultUtil.startForResult(intent)
                .flatMap { result: ActivityResultInfo ->
                    if (result.resultCode == Activity.RESULT_OK)
                        Observable.just(true)
                    else Observable.just(false)
                }
        }
    }

    class AiImageTextWebFragment : WebFragment() {

        /**
         * Holds the GoodsPicture JSON that initView reads from the fragment's arguments.
         */
        var goodsPicture: String = ""

        companion object {
            fun newInstance(
                loadUrl: String, goodsPicture: String
            ): AiImageTextWebFragment {
                val fragment =
                    AiImageTextWebFragment()
                val bundle = Bundle()
                bundle.putString("loadUrl", loadUrl)
                bundle.putString("title", "")
                bundle.putBoolean("isBack", true)
                bundle.putBoolean("isShare", false)
                bundle.putString("description", "")
                bundle.putString("articleicon", "")
                bundle.putBoolean("haveTitle", true)
                // Stored under the class-name key so initView can read the JSON back.
                bundle.putString(GoodsPicture::class.java.name, goodsPicture)
                fragment.setArguments(bundle)
                return fragment
            }

        }

        override fun initView(bundle: Bundle?) {
            super.initView(bundle)
            // Falls back to an empty string when the bundle or the key is missing.
            goodsPicture = bundle?.getString(GoodsPicture::class.java.name) ?: ""
        }

        override fun setWebViewClient() {
            webview.webViewClient = object : MWebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Waits 1000 ms after each onPageFinished before calling the page function.
                    // Any later navigation inside the WebView therefore calls it again.
                    webview.postDelayed({
                        // Escape so the JSON arrives intact inside the single-quoted JS string
                        val escaped = goodsPicture.replace("\\", "\\\\").replace("'", "\\'")
                        webview.loadUrl("javascript:getSelectedObjects('$escaped');")
                    }, 1000)
                }
            }
        }
    }
}
