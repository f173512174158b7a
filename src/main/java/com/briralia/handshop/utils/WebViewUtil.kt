/*
 * Prepares a WebView for the shop's web pages and tears one down when it is no longer needed; both
 * methods return at once when given a null view.
 */
package com.briralia.handshop.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView

/** WebView set-up for the H5 pages, and freeing it. */
object WebViewUtil {

    @SuppressLint("SetJavaScriptEnabled")
    @JvmStatic
    fun initWebViewSettings(webView: WebView?, context: Context?) {
        webView ?: return
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            useWideViewPort = true
            loadWithOverviewMode = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            cacheMode = WebSettings.LOAD_DEFAULT
        }
    }

    @JvmStatic
    fun clearWebView(webView: WebView?) {
        webView ?: return
        // Loading an empty page first drops the current page's content, and the view is removed
        // from its parent before destroy(), since a WebView still attached to a layout must not be
        // destroyed.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.clearHistory()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }
}
