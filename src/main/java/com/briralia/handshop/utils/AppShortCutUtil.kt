package com.briralia.handshop.utils

import android.content.Context

/**
 * The unread count on the app's launcher icon. Stand-in: badge counts go through each launcher
 * maker's own interface, which is not part of the build, so the count is only kept here.
 */
object AppShortCutUtil {

    @JvmStatic
    var count: Int = 0
        private set

    @JvmStatic
    fun setCount(count: Int, context: Context?) {
        this.count = count.coerceAtLeast(0)
    }
}
