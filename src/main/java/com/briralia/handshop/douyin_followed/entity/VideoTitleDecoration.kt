package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One title drawn on a work's video: its text and font (size, colour, face, style, background),
 * alignment, place (left, top) and size on the video, its scale, and the uploaded image of it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class VideoTitleDecoration(
    var fontSize: Float? = null,
    var fontColor: String? = null,
    var left: Float? = null,
    var top: Float? = null,
    var alignment: Int? = null,
    var width: Float? = null,
    var height: Float? = null,
    var scale: Float? = null,
    var title: String? = null,
    var url: String? = null,
    var style: Int? = null,
    var fontName: String? = null,
    var backgroundColor: String? = null,
) : JsonObject
