/*
 * Options for an image dialog: title, an image by resource id or URL, button text and title size.
 */
package com.briralia.handshop.dialog

data class CommImgDialogConfig(var title:String = "标题",
                               var imgResId:Int? = null,var imgNetUrl:String? = null,var confirmBtnTxt:String = "知道了",
                               var titleTextSize:Float = 16.0f)
