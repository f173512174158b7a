package com.briralia.handshop.listener

import android.os.SystemClock
import android.view.View

/**
 * Wraps a click listener so that a second click within 500 ms of the last handled one is ignored
 * (no double submits).
 */
class ClickProxy(private val origin: View.OnClickListener) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= INTERVAL) {
            lastClickTime = now
            origin.onClick(v)
        }
    }

    companion object {
        private const val INTERVAL = 500L
    }
}
