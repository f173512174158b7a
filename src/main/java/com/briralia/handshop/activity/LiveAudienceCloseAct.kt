/*
 * Reuses the anchor's end page for a viewer. The load and layout are the same, but the info line
 * shows the anchor's nickname. start passes only the live id.
 */
package com.briralia.handshop.activity

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import io.reactivex.Observable

/**
 * A viewer's page of a live that has ended (and has no replay): the anchor and the live's title.
 */
class LiveAudienceCloseAct : LiveAnchorCloseAct() {

    override fun show(info: LiveShopInfo) {
        super.show(info)
        // This runs after super.show, so it overwrites the duration and audience line. A null
        // nickname leaves the line empty.
        findViewById<TextView>(R.id.tvInfo).text = info.nickName.orEmpty()
    }

    companion object {
        @JvmStatic
        fun start(activity: FragmentActivity, liveId: Long): Observable<FragmentActivity> =
            ActivityResultUtil.startAct(
                activity, LiveAudienceCloseAct::class.java,
                Intent(activity, LiveAudienceCloseAct::class.java).putExtra(LiveHelper.Constants.LIVE_ID, liveId)
            )
    }
}
