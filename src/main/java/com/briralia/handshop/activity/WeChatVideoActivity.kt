package com.briralia.handshop.activity

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import io.reactivex.Observable

/** 视频号授权: the WeChat Channels sign-in page in the app's web view; on closing, it hands back the page's cookie. */
class WeChatVideoActivity : DouYinCookieCaptureActivity() {

    companion object {
        const val CHANNELS_URL = "https://channels.weixin.qq.com/"

        fun start(activity: FragmentActivity): Observable<ActivityResultInfo> =
            capture(activity, WeChatVideoActivity::class.java, CHANNELS_URL, "视频号授权")
    }
}
