package com.briralia.handshop.helper

import android.content.Context
import com.briralia.handshop.MApplication

/** Hands out the application context to code that holds none. */
object ContextHolder {
    @JvmStatic
    fun getCtx(): Context = MApplication.getInstance()
}
