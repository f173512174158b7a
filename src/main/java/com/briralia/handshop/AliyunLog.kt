package com.briralia.handshop

import android.util.Log

/**
 * Stand-in for the outside log upload service: each record goes to the device log instead.
 */
object AliyunLog {

    private const val TAG = "AliyunLog"

    @JvmStatic
    @JvmOverloads
    fun putContent(key: String?, content: String?, upload: Boolean = true) {
        Log.i(TAG, "$key: $content")
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag ?: TAG, msg ?: "")
    }
}
