package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.modle.JsonObject
import com.briralia.handshop.modle.VideoScriptInfo
import com.briralia.handshop.utils.VideoUtil
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.luck.picture.lib.entity.LocalMedia

/**
 * What a follow-shoot work is made from (TemplateDetailVM.req): its template and plan, the
 * copywriting it is published with, its materials (videos and images, in order), music, narration
 * (aside), cover, titles and the shop's place (POI). [id] is the work being edited, [status] 0 when
 * an edit is saved.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SynthetiseReq(
    var templateId: Long? = null,
    var planId: Long? = null,
    var copywritingContent: String? = null,
) : JsonObject {
    var id: Long? = null
    var status: Int? = null
    var videoList: MutableList<VideoInfo>? = mutableListOf()
    var musicData: TemplateMusic? = null
    var asideInfo: VideoScriptInfo? = null
    var coverUrl: String? = null
    /** The one uploaded video of a work made on TemplateConfigFra. */
    var uploadVideoUrl: String? = null
    var poi: String? = null
    var shopName: String? = null
    var videoTitle: String? = null
    var videoTitleUrl: String? = null
    var videoTitleDecoration: VideoTitleDecoration? = null
    var titleStyle: List<VideoTitleDecoration>? = null

    /** Appends each picked file to [list] as a material: a video's cover is a frame of it, an image is its own cover. */
    fun initMediaToVideoInfo(list: MutableList<VideoInfo>, medias: List<LocalMedia>) {
        medias.forEach {
            val path = it.realPath ?: it.path
            list.add(it.toVideoInfo().also { video ->
                video.uploadVideoCover = if (it.isVideo()) VideoUtil.getVideoImage(path) else path
            })
        }
    }
}
