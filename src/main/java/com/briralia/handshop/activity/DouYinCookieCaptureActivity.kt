package com.briralia.handshop.activity

import android.content.Intent
import android.webkit.CookieManager
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import io.reactivex.Observable

/**
 * 抖音模拟: the Douyin creator page (the site HeadProxy.dyHeader names) in the app's web view, where
 * the user signs in; on closing, it hands back the cookie that page left ("cookie").
 */
open class DouYinCookieCaptureActivity : WebActivity() {

    override fun finish() {
        val url = intent.getStringExtra(EXTRA_URL)
        setResult(RESULT_OK, Intent().putExtra(EXTRA_COOKIE, CookieManager.getInstance().getCookie(url)))
        super.finish()
    }

    companion object {
        const val EXTRA_COOKIE = "cookie"
        const val DOUYIN_CREATOR_URL = "https://creator.douyin.com/"

        /** Opens [url] in [page] and emits the result holding its cookie. */
        fun capture(activity: FragmentActivity, page: Class<out DouYinCookieCaptureActivity>, url: String, title: String): Observable<ActivityResultInfo> =
            ActivityResultUtil(activity).startForResult(obtainIntent(activity, url, title).setClass(activity, page))

        fun start(activity: FragmentActivity): Observable<ActivityResultInfo> =
            capture(activity, DouYinCookieCaptureActivity::class.java, DOUYIN_CREATOR_URL, "抖音模拟")
    }
}
