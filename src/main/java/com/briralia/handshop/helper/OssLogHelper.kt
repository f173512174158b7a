/*
 * Stand-in for the remote log upload (a log store on object storage, like an analytics service):
 * it writes the entry to the device log instead of sending it.
 */
package com.briralia.handshop.helper

import android.util.Log

object OssLogHelper {
    private const val TAG = "OssLogHelper"

    /** Records a link copied for sharing. */
    @JvmStatic
    fun uploadExtraShareLog(shareUrl: String?) {
        Log.i(TAG, "share link copied: $shareUrl")
    }
}
