package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.startCommon

/**
 * The video moments (视频素材) a staff member can promote, from the staff workbench: their H5 page.
 */
class StaffVideoMomentFragment : WebFragment() {

    companion object {
        @JvmStatic
        fun start(activity: FragmentActivity) {
            val url = WebUrlHelper.obtainUrl("moment/moment.html#/staffVideoMoment", null)
            StaffVideoMomentFragment::class.java.startCommon(activity, obtainArgs(url, "视频素材", true), "视频素材")
        }
    }
}
