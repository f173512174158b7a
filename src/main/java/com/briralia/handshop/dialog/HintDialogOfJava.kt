package com.briralia.handshop.dialog

/** A hint dialog: the text and one button that closes it. */
object HintDialogOfJava {

    @JvmStatic
    fun newInstance(hint: CharSequence): SimpleDialog =
        SimpleDialog.buildConfirmDialog(null, hint, "我知道了", null, null)
}
