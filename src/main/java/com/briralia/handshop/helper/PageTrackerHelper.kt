package com.briralia.handshop.helper

import android.util.Log

/**
 * Stand-in for the page tracking (an analytics service, not rebuilt): each page shown is only
 * written to the device log.
 */
object PageTrackerHelper {

    private const val TAG = "PageTracker"

    @JvmStatic
    fun onPageResume(pageName: String) {
        Log.d(TAG, pageName)
    }
}
