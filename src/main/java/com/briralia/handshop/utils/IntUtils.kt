package com.briralia.handshop.utils

object IntUtils {
    /** The text as a number, 0 when it is none. */
    @JvmStatic
    fun string2int(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0
}
