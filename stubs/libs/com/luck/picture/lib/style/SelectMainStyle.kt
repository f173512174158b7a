package com.luck.picture.lib.style

/** Stand-in for PictureSelector v3 (com.luck.picture.lib, not served by Maven Central): the gallery's main look (kept; the stand-in's plain picker does not use it). */
class SelectMainStyle {
    var statusBarColor = 0
    var isSelectNumberStyle = false
    var isPreviewSelectNumberStyle = false
    var isPreviewDisplaySelectGallery = false
    var selectBackground = 0
    var previewSelectBackground = 0
    var selectNormalBackgroundResources = 0
    var selectNormalTextColor = 0
    var selectNormalText: String? = null
    var adapterPreviewGalleryBackgroundResource = 0
    var adapterPreviewGalleryItemSize = 0
    var previewSelectText: String? = null
    var previewSelectTextSize = 0
    var previewSelectTextColor = 0
    var previewSelectMarginRight = 0
    var selectBackgroundResources = 0
    var selectText: String? = null
    var selectTextColor = 0
    var mainListBackgroundColor = 0
    var isCompleteSelectRelativeTop = false
    var isPreviewSelectRelativeBottom = false
    var isAdapterItemIncludeEdge = false
}
