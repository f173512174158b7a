/*
 * Adapts a plain callback to BaseObserver, passing each fired Long value straight to the callback.
 */
package com.briralia.handshop.douyin_followed

import android.content.Context

import com.briralia.handshop.http.BaseObserver

class SelectTimeObserver(private val callBack: (Long) -> Unit, context: Context) :
    BaseObserver<Long>(context, false, true) {

    override fun fire(value: Long) {
        callBack.invoke(value)
    }
}
