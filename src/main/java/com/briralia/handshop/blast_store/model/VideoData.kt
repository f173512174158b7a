package com.briralia.handshop.blast_store.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * A video of the blast store (a video part of a shop, or an opus shared from it): its address
 * and cover, the generated result video, the copywriting, topics and place, the duration (ms) and
 * its status and use [type]. [localFile] marks a video picked on the phone that is not uploaded
 * yet, whose cover is then the video file itself.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class VideoData(
    var id: Long = 0,
    var orgId: Long = 0,
    var status: Int = 0,
    var type: Int = 0,
    var videoUrl: String = "",
    var coverUrl: String = "",
    var copyWriting: String = "",
    var resultVideoUrl: String? = null,
    var coverVideo: String? = null,
    var duration: Long = 0,
    var city: String = "",
    var shopName: String = "",
    var topics: List<String> = emptyList(),
    var staffInfo: String = "",
    var updateTime: Long = 0,
    /** 1 when this headquarters material is already in the album it is offered to. */
    var isAdd: Int = 0,
    @JsonIgnore var localFile: Boolean = false,
    /** The work (opus) this video of the store release is. */
    var shopOpusId: Long = 0,
    /** Where its playing starts (seconds). */
    var seek2Time: Int = 0,
) : Serializable {

    /** The picture shown until the video plays. */
    @get:JsonIgnore
    val imgUrl: String
        get() = coverUrl

    /** The cover to draw: the cover image, else the video itself. */
    @get:JsonIgnore
    val videoCoverUrlCompat: String
        get() = coverUrl.ifEmpty { videoUrl }

    /** Who the video is for. */
    enum class Type(val type: Int, val des: String) {
        STORE(1, "门店"),
        HEADQUARTERS(2, "总部");

        companion object {
            fun type2Des(type: Int): String = values().firstOrNull { it.type == type }?.des ?: "全部"
        }
    }

    /** Where an added video part comes from. */
    enum class SourceType(val sourceType: Int) {
        SOURCE_FROM_STAFF_TASK(1),
    }
}
