package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.startCommon

/**
 * The staff member's promotion material (宣传素材: pictures and short videos) with how each did:
 * its H5 page.
 */
class StaffMomentDataFragment : WebFragment() {

    companion object {
        @JvmStatic
        fun start(activity: FragmentActivity) {
            val url = WebUrlHelper.obtainUrl("moment/moment.html#/staffMomentData", null)
            StaffMomentDataFragment::class.java.startCommon(activity, obtainArgs(url, "宣传素材", true), "宣传素材")
        }
    }
}
