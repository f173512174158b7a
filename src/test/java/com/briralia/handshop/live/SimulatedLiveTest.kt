/*
 * Opens SimulateLivingFragment in CommonAct with a bundle carrying the live, then checks the
 * header, the chat input and the result handed back on close.
 */
package com.briralia.handshop.live

import android.os.Bundle
import android.widget.TextView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.LiveInputDialog
import com.briralia.handshop.fragment.SimulateLivingFragment
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.home.LiveInfo
import com.briralia.handshop.utils.startCommon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A simulated live (a recorded video played as the live), opened in CommonAct as a page is: the live and its anchor show, 评论 opens the input, closing hands back the live's state. */
@RunWith(RobolectricTestRunner::class)
class SimulatedLiveTest : LiveTestBase() {

    @Test
    fun roomShowsTheLiveAndClosingHandsBackItsState() {
        val liveId = CoreTestSupport.seed("liveCreate", "name" to "新品试播", "nickName" to "小店主播", "orgId" to AccountHelper.getUser().orgId)
        val main = mainScreen()
        // The bundle carries both the parcelled LiveInfo and the id under
        // LiveHelper.Constants.LIVE_ID.
        SimulateLivingFragment::class.java.startCommon(main, Bundle().apply {
            putParcelable("liveInfo", LiveInfo(id = liveId, name = "新品试播", status = 2, pepoleNum = 12))
            putLong(LiveHelper.Constants.LIVE_ID, liveId)
        })
        val room = started(main) as CommonAct
        // pepoleNum 12 from the bundle shows as 12观看; the anchor name must come from the seeded
        // nickName, as the bundled LiveInfo sets none.
        assertEquals("12观看", room.findViewById<TextView>(R.id.tvAudience).text.toString())
        assertEquals("小店主播", room.findViewById<TextView>(R.id.tvAnchorName).text.toString())

        click(room.findViewById(R.id.etChat))
        assertEquals(1, room.supportFragmentManager.fragments.filterIsInstance<LiveInputDialog>().size)

        click(room.findViewById(R.id.imgLiveClose))
        assertTrue(room.isFinishing)
        // STATUS carries the ordinal of LIVING; the -1 default would mark a missing extra.
        assertEquals(LiveHelper.LiveStatus.LIVING.ordinal, shadowOf(room).resultIntent.getIntExtra("STATUS", -1))
    }
}
