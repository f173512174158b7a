/*
 * Carries a Douyin video's counts, title, author nickname and media URLs as a parcelable JSON
 * model. It can be turned into a CaptureListResp follow-shoot template.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.os.Parcelable
import androidx.annotation.Keep
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.modle.JsonObject
import kotlinx.parcelize.Parcelize

/**
 * Every constructor parameter has a default, so an instance can be built with no arguments. The
 * URLs stay null until they are set.
 */
@Keep
@Parcelize
data class DouyinVideoInfo(
        val likeNum: Long = 0,// 点赞
        val commentNum: Long = 0,// 评论
        val content: String = "",// 视频标题
        val nickName: String = "",
        val videoId: Long = 0,
        var videoCoverUrl: String? = null,
        var videoUrl: String? = null,
) : JsonObject, Parcelable {

    /** This Douyin video as a follow-shoot template (its video, cover and title). */
    fun covertToCaptureListResp(): CaptureListResp = CaptureListResp().setDemoUrl(videoUrl).setDemoCoverUrl(videoCoverUrl).setName(content)
}
