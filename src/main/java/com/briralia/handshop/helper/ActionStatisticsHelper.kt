package com.briralia.handshop.helper

import android.util.Log
import java.util.UUID

/**
 * Stand-in for the app's action statistics (analytics; the backend has no call for it): clicks are
 * only written to the device log, and share ids are made here.
 */
object ActionStatisticsHelper {

    private const val TAG = "ActionStatistics"

    /** Records a click on the button [code]. */
    @JvmStatic
    fun addButtonClickAction(code: String, businessId: Any?, extra: Any?) {
        Log.d(TAG, "button $code ${businessId ?: ""} ${extra ?: ""}")
    }

    /** Records a share made by the shop ([isStaff] false) or one of its staff members. */
    @JvmStatic
    fun reportShareEvent(isStaff: Boolean, data: Any?) {
        Log.d(TAG, "share ${if (isStaff) "staff" else "shop"} ${data ?: ""}")
    }

    /** Records an event of kind [eventType] on the business object [businessId] of [businessType]. */
    @JvmStatic
    fun reportEvent(businessId: Any?, businessType: String?, eventType: Int, extra: Any?, shareId: String?, orgId: Long?) {
        Log.d(TAG, "event $eventType $businessType ${businessId ?: ""} ${extra ?: ""} ${shareId ?: ""} ${orgId ?: ""}")
    }

    /** Records a visit ([data]: what was visited, e.g. a video moment). */
    @JvmStatic
    fun reportVisitEvent(data: Any?) {
        Log.d(TAG, "visit ${data ?: ""}")
    }

    /** Records a released moment [released]; [original] is the moment it was edited or copied from. */
    @JvmStatic
    fun reportReleaseMomentEvent(released: Any?, original: Any?) {
        Log.d(TAG, "release ${released ?: ""} ${original ?: ""}")
    }

    /** A new id that ties the visits of one share together. */
    @JvmStatic
    fun createShareId(): String = UUID.randomUUID().toString().replace("-", "")
}
