package com.briralia.handshop.douyin_followed.ui.view

import com.briralia.handshop.douyin_followed.entity.VideoTitleDecoration

/**
 * One title of a [TextStickerContainer]: its text, font (size in sp, colour, face, style,
 * background) and alignment, and where it stands on the video (x, y, width, height, scale; set
 * when the title image is made). [tag] names its view in the container.
 */
class TitleConfig(
    var content: String? = null,
    var size: Float? = null,
    var color: String? = null,
    var align: Int? = null,
    var fontFace: String? = null,
    var x: Float? = null,
    var y: Float? = null,
    var width: Float? = null,
    var height: Float? = null,
    var scale: Float? = null,
    var style: Int? = null,
    var bgColor: String? = null,
) {
    var tag: String? = null

    companion object {
        /** The title of one of a template's title styles. */
        fun ofTitleStyleInfo(info: VideoTitleDecoration) = TitleConfig(
            content = info.title,
            size = info.fontSize,
            color = info.fontColor,
            align = info.alignment,
            fontFace = info.fontName,
            x = info.left,
            y = info.top,
            width = info.width,
            height = info.height,
            scale = info.scale,
            style = info.style,
            bgColor = info.backgroundColor,
        )
    }
}
