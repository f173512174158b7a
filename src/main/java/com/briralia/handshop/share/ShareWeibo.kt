package com.briralia.handshop.share

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.share.tool.ShareTools
import com.briralia.handshop.sharecomponents.ShareWay
import io.reactivex.Observable

/**
 * Shares [ShareInfo] to Weibo: its video, or its images with its text, handed to the Weibo app by
 * the system's share intent.
 */
class ShareWeibo {
    fun shareOB(activity: FragmentActivity): Observable<Boolean> {
        val info = ShareInfo.getInstance()
        info.desc?.let { com.briralia.handshop.utils.StringUtil.copy(it, activity) }
        val video = info.videoMedia?.videoLocalPath
        if (info.isVideoShare && video != null) {
            return ShareTools.sendFiles(activity, ShareMoreHelper.PM_WEIBO, listOf(video), "video/*")
        }
        return ShareTools.localImages(activity, ShareWay.MICRO_BLOG).flatMap {
            ShareTools.sendFiles(activity, ShareMoreHelper.PM_WEIBO, it, "image/*")
        }
    }
}
