/*
 * Holds a rectangle and a callback, and verify runs the callback only for a point inside that
 * rectangle.
 */
package com.briralia.handshop.fragment.combine.model

import android.util.Log

class ImgHotSpot(
    val x: Int = 0,
    val y: Int = 0,
    val w: Int = 0,
    val h: Int = 0,
    val execute: () -> Unit
) {

    fun verify(cx: Float, cy: Float) {
        Log.e("dsnx", "----cx---$cx-----cy---$cy")
        // Both ends are inclusive, so x=10 and w=5 accept 10 through 15.
        if (cx in x.toFloat()..(x + w).toFloat()) {
            if (cy in y.toFloat()..(y + h).toFloat()) {
                execute.invoke()
            }
        }
    }
}
