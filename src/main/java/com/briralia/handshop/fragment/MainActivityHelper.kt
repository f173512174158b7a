package com.briralia.handshop.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.activity.LiveCenterActivity

/** What the main screen's cards open that is not theirs: the live card's "直播中心" button opens the live centre. */
object MainActivityHelper {
    @Suppress("UNUSED_PARAMETER")
    fun liveCommission(activity: FragmentActivity, button: View?, clicked: View?) {
        LiveCenterActivity.start(activity)
    }
}
