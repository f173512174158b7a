package com.luck.picture.lib.style

/** Stand-in for PictureSelector v3 (com.luck.picture.lib, not served by Maven Central): the gallery title bar's look (kept; the stand-in's plain picker shows no title bar art). */
class TitleBarStyle {
    var isHideCancelButton = false
    var isAlbumTitleRelativeLeft = false
    var titleAlbumBackgroundResource = 0
    var titleDrawableRightResource = 0
    var previewTitleLeftBackResource = 0
    var titleBackgroundColor = 0
}
