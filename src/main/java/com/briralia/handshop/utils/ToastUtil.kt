/*
 * Forwards toast text to ViewUtils.showToast, so null or empty text shows nothing.
 */
package com.briralia.handshop.utils

object ToastUtil {
    @JvmStatic
    fun show(msg: CharSequence?) = ViewUtils.showToast(msg)
}
