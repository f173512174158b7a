package com.briralia.handshop.utils

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/** Opening Douyin, and readying the live tools before a live screen. */
object AppUtilKotlin {

    private const val DOUYIN_PACKAGE = "com.ss.android.ugc.aweme"

    /**
     * Readies the live tools before a live screen opens. Stand-in: the live SDK is not part of the
     * build, so there is nothing to load and it is ready at once.
     */
    @JvmStatic
    fun init(activity: FragmentActivity): Observable<Boolean> = Observable.just(true)

    @JvmStatic
    fun openDouYin(activity: FragmentActivity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(DOUYIN_PACKAGE)
        if (intent == null) {
            ViewUtils.showToast("请先安装抖音")
            return
        }
        activity.startActivity(intent)
    }

    /** Opens a Douyin video, in the app when installed. */
    @JvmStatic
    fun openDouyinVideo(activity: FragmentActivity, videoId: Any?) {
        if (videoId == null || videoId.toString().isEmpty()) return
        if (AppUtil.isInstalledAPK(activity, DOUYIN_PACKAGE)) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("snssdk1128://aweme/detail/$videoId")))
        } else {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.douyin.com/video/$videoId")))
        }
    }
}
