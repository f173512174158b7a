package com.luck.picture.lib.style

/** Stand-in for PictureSelector v3 (com.luck.picture.lib, not served by Maven Central): the gallery bottom bar's look (kept; the stand-in's plain picker has no bottom bar). */
class BottomNavBarStyle {
    var bottomNarBarBackgroundColor = 0
    var bottomPreviewNarBarBackgroundColor = 0
    var bottomPreviewNormalText: String? = null
    var bottomPreviewNormalTextColor = 0
    var bottomPreviewNormalTextSize = 0
    var bottomPreviewSelectText: String? = null
    var bottomPreviewSelectTextColor = 0
    var isCompleteCountTips = true
    var bottomSelectNumResources = 0
    var bottomEditorTextColor = 0
    var bottomOriginalTextColor = 0
}
