/*
 * Reads the "SEC_KILL_STATUS" int extra from a returned activity result and, when the fragment's
 * host is a SecKillTabActivity, switches that activity to the tab mapped from the status.
 */
package com.briralia.handshop.fragment

import com.briralia.handshop.activity.SecKillTabActivity
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.others.activityutil.ActivityResultInfo

class SecKillResultObserver(private val fragment: SecKillStatusFragment) :
    BaseObserver<ActivityResultInfo>() {
    override fun fire(resultInfo: ActivityResultInfo?) {
        super.fire(resultInfo)
        val intent = resultInfo?.data
        val status = intent?.getIntExtra("SEC_KILL_STATUS", -1) ?: return
        val act = fragment.activity
        when (act) {
            is SecKillTabActivity -> {
                val position = act.getPositionByStatus(status)
                // Only positions 0 to 3 switch the tab, and any other mapped position is ignored.
                if (position in 0 until 4) {
                    act.setCurrentTab(position)
                }
            }
        }
    }
}
