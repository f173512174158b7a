package com.briralia.handshop.activity

import android.app.Activity
import android.webkit.WebSettings
import com.briralia.handshop.fragment.WebFragment
import com.briralia.handshop.utils.startCommon

/** A web page loaded afresh each time, never from the web cache (a shop's application state). */
class WebViewNoCacheFragment : WebFragment() {

    /** Called before the page loads. */
    override fun setWebViewClient() {
        super.setWebViewClient()
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    companion object {
        fun startWithActivity(activity: Activity, url: String) {
            WebViewNoCacheFragment::class.java.startCommon(activity, obtainArgs(url, "", true))
        }
    }
}
