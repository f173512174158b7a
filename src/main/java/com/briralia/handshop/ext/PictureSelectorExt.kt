/*
 * Builds and attaches picker styles for the PictureSelector library. Each function creates a new
 * TitleBarStyle, BottomNavBarStyle and SelectMainStyle, then fills them with colors, drawables,
 * texts and sizes. Colors and pixel sizes come from the given context and texts from
 * MApplication.getAppString. At the end the function installs all three styles on the receiver and
 * returns it, so the call can be chained. Colors are read once, when the function is called, so a
 * later theme change is not picked up until the function is called again.
 */
package com.briralia.handshop.ext

import android.content.Context
import androidx.core.content.ContextCompat
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.luck.picture.lib.utils.DensityUtil
import com.briralia.handshop.MApplication
import com.briralia.handshop.R

/**
 * Dark picker theme with a hidden cancel button and a black media grid. The done button shows send
 * texts, and the preview screen has a thumbnail strip of the selected items.
 */
fun PictureSelectorStyle.setWeChatStyle(context: Context): PictureSelectorStyle {
    val titleBarStyle = TitleBarStyle()
    titleBarStyle.isHideCancelButton = true// 是否隐藏取消按钮
    titleBarStyle.isAlbumTitleRelativeLeft = true // 是否显示在左侧
    titleBarStyle.titleAlbumBackgroundResource = R.drawable.ps_album_bg // 相册标题背景
    titleBarStyle.titleDrawableRightResource = R.drawable.ps_ic_grey_arrow // 相册标题右侧icon
    titleBarStyle.previewTitleLeftBackResource = R.drawable.ps_ic_normal_back // 预览界面左上角返回icon
    val bottomBarStyle = BottomNavBarStyle().apply {
        // 底部背景色
        bottomPreviewNarBarBackgroundColor = ContextCompat.getColor(context, R.color.ps_color_half_grey)
        // 底部预览文字
        bottomPreviewNormalText = MApplication.getAppString(R.string.ps_preview)
        bottomPreviewNormalTextColor = ContextCompat.getColor(context, R.color.ps_color_9b)
        bottomPreviewNormalTextSize = 16
        isCompleteCountTips = false // 是否显示完成数量提示
        // 底部选中预览文字
        bottomPreviewSelectText = MApplication.getAppString(R.string.ps_preview_num)
        bottomPreviewSelectTextColor = ContextCompat.getColor(context, R.color.ps_color_white)
    }
    val selectMainStyle = SelectMainStyle().apply {
        isSelectNumberStyle = true // 是否使用数字符号选择，如 1/9 2/9...
        isPreviewSelectNumberStyle = false // 预览是否使用序号
        isPreviewDisplaySelectGallery = true // 是否选中有预览图
        selectBackground = R.drawable.ps_default_num_selector // 用于设置当前Activity选择数字时的效果相关属性
        previewSelectBackground = R.drawable.ps_preview_checkbox_selector // 如果需要设置预览界面 CheckBox 的圆圈样式则可以单独设置
        selectNormalBackgroundResources = R.drawable.ps_select_complete_normal_bg // 底部完成按钮未选中背景
        selectNormalTextColor = ContextCompat.getColor(context, R.color.ps_color_53575e)
        selectNormalText = MApplication.getAppString(R.string.ps_send)
        adapterPreviewGalleryBackgroundResource = R.drawable.ps_preview_gallery_bg // 预览图片底部背景
        // Converts 52 dp to pixels for this context's density, so a 2.0-density screen gets a
        // thumbnail of about 104 px.
        adapterPreviewGalleryItemSize = DensityUtil.dip2px(context, 52f)
        previewSelectText = MApplication.getAppString(R.string.ps_select)
        previewSelectTextSize = 14
        previewSelectTextColor = ContextCompat.getColor(context, R.color.ps_color_white)
        // Like the item size above, this margin is given in dp and converted to pixels, so the
        // spacing scales with screen density.
        previewSelectMarginRight = DensityUtil.dip2px(context, 6f)
        selectBackgroundResources = R.drawable.ps_select_complete_bg // 底部完成按钮选中背景
        // Shown on the done button once something is selected; selectNormalText above is used
        // while nothing is selected.
        selectText = MApplication.getAppString(R.string.ps_send_num)
        selectTextColor = ContextCompat.getColor(context, R.color.ps_color_white)
        mainListBackgroundColor = ContextCompat.getColor(context, R.color.ps_color_black)
        // These flags only move the done button and the preview select control between the top and
        // bottom bars. They do not change how selection works.
        isCompleteSelectRelativeTop = true
        isPreviewSelectRelativeBottom = true
        isAdapterItemIncludeEdge = false
    }
    // Each setter replaces the matching style on the receiver as a whole, so if both functions in
    // this file are applied, the one applied last wins.
    setTitleBarStyle(titleBarStyle)
    setBottomBarStyle(bottomBarStyle)
    setSelectMainStyle(selectMainStyle)
    return this
}
/**
 * 主色调风格
 */
fun PictureSelectorStyle.setMainColorStyle(context: Context): PictureSelectorStyle {
    // Only the background color is set here; every other title bar field keeps its TitleBarStyle
    // default.
    val titleBarStyle = TitleBarStyle().apply {
        titleBackgroundColor = ContextCompat.getColor(context, R.color.red_f0142d)
    }
    val bottomBarStyle = BottomNavBarStyle().apply {
        bottomPreviewNormalTextColor = ContextCompat.getColor(context, R.color.ps_color_9b)
        bottomPreviewSelectTextColor = ContextCompat.getColor(context, R.color.red_f0142d)
        bottomNarBarBackgroundColor = ContextCompat.getColor(context, R.color.ps_color_white)
        bottomSelectNumResources = R.drawable.ps_f0142d_num_selected
        bottomEditorTextColor = ContextCompat.getColor(context, R.color.ps_color_53575e)
        bottomOriginalTextColor = ContextCompat.getColor(context, R.color.ps_color_53575e)
    }
    val selectMainStyle = SelectMainStyle().apply {
        statusBarColor = ContextCompat.getColor(context, R.color.ps_color_blue)
        isSelectNumberStyle = true
        isPreviewSelectNumberStyle = true
        selectBackground = R.drawable.ps_f0142d_num_selector
        mainListBackgroundColor = ContextCompat.getColor(context, R.color.ps_color_white)
        previewSelectBackground = R.drawable.ps_preview_f0142d_num_selector
        selectNormalTextColor = ContextCompat.getColor(context, R.color.ps_color_9b)
        // Red marks the selected state, and the grey ps_color_9b above is used while nothing is
        // selected.
        selectTextColor = ContextCompat.getColor(context, R.color.red_f0142d)
        selectText = MApplication.getAppString(R.string.ps_confirm)
    }
    setTitleBarStyle(titleBarStyle)
    setBottomBarStyle(bottomBarStyle)
    setSelectMainStyle(selectMainStyle)
    return this
}
