/*
 * A web activity that shows the creative square page in a nested WebFragment subclass and passes a
 * caller-supplied string into the page's script. start puts the string in the intent, and initView
 * builds the fragment with newInstance, which stores it in the fragment arguments. The fragment's
 * initView copies it into ideaSquare. Each time a page finishes loading, the custom client calls
 * getWroksSquareCenterIds with that value.
 */
package com.briralia.handshop.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.fragment.WebFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.ViewUtils
import org.json.JSONObject

//创意广场web
class CreativeSquareWebActivity:WebActivity() {

    class CreativeSquareWebFragment : WebFragment() {

        override fun initView(savedInstanceState: Bundle?) {
            super.initView(savedInstanceState)
            // A missing argument becomes "", so the script call always has a string to quote.
            ideaSquare = arguments?.getString(EXTRA_IDEA_SQUARE) ?: ""
        }

        /**
         * Holds "" until initView copies the argument in. The page-finished callback sends
         * whatever value it holds at that moment.
         */
        var ideaSquare: String = ""

        companion object {
            fun newInstance(loadUrl: String, ideaSquare: String): CreativeSquareWebFragment {
                val fragment = CreativeSquareWebFragment()
                val bundle = Bundle()
                // Apart from the URL and ideaSquare, every instance gets the same fixed values
                // under the remaining keys.
                bundle.putString("loadUrl", loadUrl)
                bundle.putString("title", "")
                bundle.putBoolean("isBack", true)
                bundle.putBoolean("isShare", false)
                bundle.putString("description", "")
                bundle.putString("articleicon", "")
                bundle.putBoolean("haveTitle", true)
                bundle.putString(EXTRA_IDEA_SQUARE, ideaSquare)
                fragment.arguments = bundle
                return fragment
            }
        }

        override fun setWebViewClient() {
            // This replaces the client set by WebFragment with an MWebViewClient subclass. It
            // keeps that class's behaviour through super and then adds the script call.
            webview.webViewClient = object : MWebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // 以 JS 字符串字面量传入，避免参数中的引号破坏脚本
                    webview.loadUrl("javascript:getWroksSquareCenterIds(${JSONObject.quote(ideaSquare)});")
                }
            }
        }
    }

    override fun initView() {
        // The activity's extra is forwarded to the fragment, and a missing extra becomes "".
        webFragment = CreativeSquareWebFragment.newInstance(
            WebUrlHelper.getCreativeSquare(),
            intent.getStringExtra(EXTRA_IDEA_SQUARE) ?: "")
        addFragmentToActivity(
            supportFragmentManager,
            webFragment as Fragment,
            R.id.contentFrame
        )
    }

    companion object {

        /**
         * One key serves both the intent extra and the fragment argument.
         */
        const val EXTRA_IDEA_SQUARE = "EXTRA_IDEA_SQUARE"

        fun start(activity: FragmentActivity, ideaSquare:String) {
            val intent = CreativeSquareWebActivity::class.java.intent(activity)
            intent.putExtra(EXTRA_IDEA_SQUARE, ideaSquare)
            intent.putCommTitle(null)
            ViewUtils.startActivity(intent, activity)
        }
    }
}
