/*
 * Hosts an H5 page inside a bottom tab of the main screen, with a header padded below the status
 * bar. The status bar mode is kept per tab: the mode in force at initView is restored in onPause,
 * and the mode picked from the page colour in setStatusBarColor is reapplied in onResume. Whenever
 * the WebView height or the visible window height changes, the page is told through a JavaScript
 * heightChange call. Back presses go first to a handler defined by the page, then to WebView
 * history. Each resume also checks the last finished URL to refresh the new-customer red dot.
 */
package com.briralia.handshop.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.core.graphics.ColorUtils

import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.ext.setStatusBarColorIfYCMainActivity
import com.briralia.handshop.helper.ForegroundNotification
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils

import io.reactivex.Observable

//底部tab里面的h5窗口
class BottomTabWebFragment : WebFragment() {

  companion object {
    fun newInstance(url: String): BottomTabWebFragment {
      return newInstance(url, true)
    }

    /**
     * Builds the arguments with fixed defaults: no back button, no share, and empty title,
     * description and icon. The one-argument form passes haveTitle as true.
     */
    fun newInstance(url: String, haveTitle: Boolean): BottomTabWebFragment {
      val instance = BottomTabWebFragment()
      val bundle = Bundle()
      bundle.putString("loadUrl", url)
      bundle.putString("title", "")
      bundle.putBoolean("isBack", false)
      bundle.putBoolean("isShare", false)
      bundle.putString("description", "")
      bundle.putString("articleicon", "")
      bundle.putBoolean("haveTitle", haveTitle)
      instance.arguments = bundle
      return instance
    }
  }

  private var lastTabIsLightMode: Boolean = false //上一个tab状态栏是否是浅色模式
  private var curTabIsLightMode: Boolean = true  //当前tab状态栏是否是浅色模式
  /**
   * The last sizes sent to the page, so heightChange is called only when one of them changes.
   */
  private var lastHeight = 0
  private var lastVisibleHeight = 0

  override fun initView(bundle: Bundle?) {
    super.initView(bundle)
    lastTabIsLightMode = StatusBarUtil.isLightMode

    if (!isBack) {
      btnBack.visibility = View.GONE
    }
    val layoutParams = headTitle.layoutParams as RelativeLayout.LayoutParams
    val size = ViewUtils.getStatusBarHeight(requireContext().applicationContext)
    // Grows the header by the status bar height and pads its content down by the same amount, so
    // the title sits below the status bar.
    layoutParams.height += size
    headTitle.setPadding(0, size, 0, 0)

    webview.viewTreeObserver.addOnGlobalLayoutListener {
      val visibleBounds = Rect()
      val windowVisibleDisplayFrame = Rect()
      // visibleBounds receives the window's visible display frame, and windowVisibleDisplayFrame
      // receives the WebView's hit rect. So height is the WebView's own height, and visibleHeight
      // is the visible window height, which shrinks when something such as the soft keyboard
      // covers part of the window.
      webview.getWindowVisibleDisplayFrame(visibleBounds)
      webview.getHitRect(windowVisibleDisplayFrame)
      val height = windowVisibleDisplayFrame.bottom - windowVisibleDisplayFrame.top
      val visibleHeight = visibleBounds.bottom - visibleBounds.top
      // Example: after (1800, 2200) has been sent, a layout pass where the visible window shrinks
      // to 1400 sends heightChange(1800, 1400). Repeated passes at the same sizes send nothing.
      if (height == lastHeight && lastVisibleHeight == visibleHeight) return@addOnGlobalLayoutListener
      lastHeight = height
      lastVisibleHeight = visibleHeight
      webview.loadUrl("javascript:heightChange($height, $visibleHeight)")
    }
  }

  override fun setWebViewClient() {
    webview.webViewClient = object : WebViewClient() {
      override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Keeps loadUrl at the page that last finished loading, which onResume uses for the red
        // dot check.
        loadUrl = url
      }
    }
  }

  override fun onResume() {
    super.onResume()
    setStatusBarColorIfYCMainActivity(curTabIsLightMode)
    flushNotifyRedInfo(loadUrl)
  }

  /**
   * 标记该url是否需要刷新通知红点
   */
  @SuppressLint("CheckResult")
  fun flushNotifyRedInfo(loadUrl: String) {
    // Emits one Boolean saying whether the URL is a clue URL. The subscription is tied to the
    // fragment lifecycle through lifecycleNor, and errors are only printed.
    Observable.create<Boolean> {
      it.onNext(WebUrlHelper.isClueUrl(loadUrl))
      it.onComplete()
    }.lifecycleNor(lifecycle).subscribe({
      if (it == true) {
        ForegroundNotification.getInstance().flushNewCustomerRedInfo()
      }
    }, {
      it.printStackTrace()
    })
  }

  override fun onPause() {
    super.onPause()
    // Puts back the status bar mode that was in force when this tab was set up, before another
    // screen takes over.
    if (lastTabIsLightMode) StatusBarUtil.setLightMode(activity)
    else StatusBarUtil.setDarkMode(activity)
  }

  override fun setStatusBarColor(color: Int) {
    // A luminance of 0.5 or above counts as a light colour. The result is stored in
    // curTabIsLightMode so onResume can apply it again.
    if (ColorUtils.calculateLuminance(color) >= 0.5) {//浅色
      curTabIsLightMode = true
      StatusBarUtil.setLightMode(activity)
    } else {//深色
      curTabIsLightMode = false
      StatusBarUtil.setDarkMode(activity)
    }
  }

  override fun setBottomTabMenuVisibility(visibility: Int) {
    super.setBottomTabMenuVisibility(visibility)
    val activity = activity
    if (activity is YCMainActivity) {
      activity.setBottomNavigationViewVisibility(visibility)
    }
  }

  override fun onBackPressed(): Boolean {
    // A tag of "1" under h5_go_back means the page handles back itself; a missing tag counts as
    // "0".
    val strTag = if (webview.getTag(R.id.h5_go_back) != null) webview.getTag(R.id.h5_go_back) as String else "0"
    if (strTag == "1") { //h5重写返回方法
      webview.loadUrl("javascript:customLeftCallBack();")
      return true
    } else if (webview.canGoBack()) {
      webview.goBack()
      return true
    }
    // Returning false lets the caller handle back when neither the page nor WebView history used
    // it.
    return false
  }

  override fun layoutId(): Int {
    return R.layout.fragment_web2
  }
}
