package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.luck.picture.lib.entity.LocalMedia

/**
 * One material of a template edit: the uploaded (or local) file and its cover, its length (ms)
 * and its [type] ([TYPE_VIDEO] or [TYPE_IMAGE]).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class VideoInfo(
    var uploadVideoUrl: String? = null,
    var uploadVideoCover: String? = null,
    var duration: Long? = null,
    var type: Int = TYPE_VIDEO,
) : JsonObject {

    fun isVideo(): Boolean = type != TYPE_IMAGE

    fun isImage(): Boolean = type == TYPE_IMAGE

    companion object {
        const val TYPE_VIDEO = 1
        const val TYPE_IMAGE = 2
    }
}

/** A picked file is a video when its MIME type says so. */
fun LocalMedia.isVideo(): Boolean = mimeType?.startsWith("video") == true

/** A picked file is an image when its MIME type says so. */
fun LocalMedia.isImage(): Boolean = mimeType?.startsWith("image") == true

/** The picked file as a template material (its real path when known); the cover is set by the caller. */
fun LocalMedia.toVideoInfo(): VideoInfo = VideoInfo(
    uploadVideoUrl = realPath ?: path,
    duration = duration,
    type = if (isImage()) VideoInfo.TYPE_IMAGE else VideoInfo.TYPE_VIDEO,
)
