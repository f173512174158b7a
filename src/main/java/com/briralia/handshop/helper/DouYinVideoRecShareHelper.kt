/*
 * Plain stand-in for the Douyin open-platform share SDK (an outside publishing SDK that is not
 * rebuilt): it hands the video over by opening the Douyin app, with the description on the
 * clipboard, or says that the app is missing.
 */
package com.briralia.handshop.helper

import android.app.Activity
import com.briralia.handshop.utils.AppUtil
import com.briralia.handshop.utils.ViewUtils

object DouYinVideoRecShareHelper {

    private const val DOUYIN_PACKAGE = "com.ss.android.ugc.aweme"

    /** Publishes video [videoId] with [description] through the Douyin app ([type]: where it comes from). */
    fun release(activity: Activity, videoId: Long, description: String, type: Int) {
        if (!AppUtil.isInstalledAPK(activity, DOUYIN_PACKAGE)) {
            ViewUtils.showToast("请先安装抖音APP")
            return
        }
        ViewUtils.copyData(description, activity, null)
        activity.packageManager.getLaunchIntentForPackage(DOUYIN_PACKAGE)?.let { activity.startActivity(it) }
    }
}
