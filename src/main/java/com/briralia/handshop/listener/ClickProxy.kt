package com.briralia.handshop.listener

import android.os.SystemClock
import android.view.View

/**
 * Wraps a click listener so that a second click within [interval] ms of the last handled one is
 * ignored (no double submits).
 */
class ClickProxy @JvmOverloads constructor(
    private val origin: View.OnClickListener,
    private val interval: Long = 500L
) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= interval) {
            lastClickTime = now
            origin.onClick(v)
        }
    }
}
