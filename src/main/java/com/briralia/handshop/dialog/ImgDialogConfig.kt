/*
 * Holds the title, optional image resource and confirm-button text for an image dialog.
 */
package com.briralia.handshop.dialog

data class ImgDialogConfig(
  var title: String = "标题",
  var imgResId: Int? = null,
  var confirmBtnTxt: String = "知道了",
)
