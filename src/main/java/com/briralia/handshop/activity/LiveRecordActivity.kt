package com.briralia.handshop.activity

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import io.reactivex.Observable

/**
 * The replay of a live that has ended with a recording. The video player is a device: its
 * stand-in plays nothing, so the page shows the recording's address.
 */
class LiveRecordActivity : LiveAnchorCloseAct() {

    override fun show(info: LiveShopInfo) {
        super.show(info)
        findViewById<TextView>(R.id.tvLiveStatus).text = "直播回放"
        findViewById<TextView>(R.id.tvInfo).text = info.vedioUrl.orEmpty()
    }

    companion object {
        private fun intent(activity: FragmentActivity?, anchorOrgId: Long, liveId: Long, lessonId: Long) =
            Intent(activity, LiveRecordActivity::class.java)
                .putExtra("anchorOrgId", anchorOrgId)
                .putExtra(LiveHelper.Constants.LIVE_ID, liveId)
                .putExtra("lessonId", lessonId)

        @JvmStatic
        @JvmOverloads
        fun start(activity: FragmentActivity, anchorOrgId: Long, liveId: Long, lessonId: Long = 0L): Observable<FragmentActivity> =
            ActivityResultUtil.startAct(activity, LiveRecordActivity::class.java, intent(activity, anchorOrgId, liveId, lessonId))

        /** Opens the replay at once, from a simulated live's 回放 ([fromSimulatedLive]). */
        @JvmStatic
        fun start(activity: FragmentActivity?, anchorOrgId: Long, liveId: Long, fromSimulatedLive: Boolean) {
            activity?.startActivity(intent(activity, anchorOrgId, liveId, 0L))
        }

        /** Opens the replay and gives what it hands back when it closes. */
        @JvmStatic
        fun startResult(activity: FragmentActivity?, anchorOrgId: Long, liveId: Long): Observable<ActivityResultInfo> =
            ActivityResultUtil(requireNotNull(activity)).startForResult(intent(activity, anchorOrgId, liveId, 0L))
    }
}
