package com.briralia.handshop.helper

import android.util.Log

/**
 * Stand-in for the click-event tracking (an analytics service, not rebuilt): each event, with the
 * id of what it concerns, is only written to the device log.
 */
object ClickEventTrackerHelper {

    private const val TAG = "ClickEventTracker"

    @JvmStatic
    @JvmOverloads
    fun onEvent(eventId: String, label: String? = null) {
        Log.d(TAG, "$eventId ${label ?: ""}")
    }
}
