package com.briralia.handshop.helper

import android.util.Log

/**
 * Stand-in for the analytics events the app reports: no analytics service is wired in, so each
 * event is written to the log only.
 */
class AnalyzeLogHelper private constructor() {

    companion object {
        private const val TAG = "AnalyzeLog"

        @JvmStatic
        val instance: AnalyzeLogHelper by lazy { AnalyzeLogHelper() }
    }

    /** An anchor opened a live. */
    fun logLiveOpenLive() {
        Log.i(TAG, "live_open_live")
    }
}
