package com.briralia.handshop.helper

import android.util.Log
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.modle.ShareInfo

/**
 * Stand-in for the promotion statistics of staff members (an analytics report; the backend has no
 * call for it): a staff member's share is only written to the device log.
 */
object ReportHelper {

    @JvmStatic
    fun reportStaffPromote(shareInfo: ShareInfo) {
        if (!AccountHelper.isFromStaff()) return
        Log.d("ReportHelper", "staff promote ${shareInfo.contentType} ${shareInfo.id} to ${shareInfo.type} (${shareInfo.shareId})")
    }
}
