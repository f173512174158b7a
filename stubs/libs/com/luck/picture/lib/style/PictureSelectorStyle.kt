package com.luck.picture.lib.style

/** Stand-in for PictureSelector v3 (com.luck.picture.lib, not served by Maven Central): the gallery's styles, set part by part. */
class PictureSelectorStyle {
    private var titleBarStyle = TitleBarStyle()
    private var bottomBarStyle = BottomNavBarStyle()
    private var selectMainStyle = SelectMainStyle()

    fun setTitleBarStyle(style: TitleBarStyle) {
        titleBarStyle = style
    }

    fun getTitleBarStyle(): TitleBarStyle = titleBarStyle

    fun setBottomBarStyle(style: BottomNavBarStyle) {
        bottomBarStyle = style
    }

    fun getBottomBarStyle(): BottomNavBarStyle = bottomBarStyle

    fun setSelectMainStyle(style: SelectMainStyle) {
        selectMainStyle = style
    }

    fun getSelectMainStyle(): SelectMainStyle = selectMainStyle
}
