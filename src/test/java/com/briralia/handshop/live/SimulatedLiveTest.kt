package com.briralia.handshop.live

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.dialog.LiveInputDialog
import com.briralia.handshop.fragment.SimulateLivingFragment
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.home.LiveInfo
import com.briralia.handshop.modle.live.LiveChatInfo
import com.briralia.handshop.utils.startCommon
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A simulated live (a recorded video played as the live), opened in CommonAct as a page is: a comment sent shows in the chat; closing hands back the live's state. */
@RunWith(RobolectricTestRunner::class)
class SimulatedLiveTest : LiveTestBase() {

    @Test
    fun commentShowsInTheChatAndClosingHandsBackTheLiveState() {
        val main = mainScreen()
        SimulateLivingFragment::class.java.startCommon(main, Bundle().apply {
            putParcelable("liveInfo", LiveInfo(id = 31L, name = "新品试播", status = 2, pepoleNum = 12))
            putLong(LiveHelper.Constants.LIVE_ID, 31L)
        })
        val room = started(main) as CommonAct
        assertEquals("12观看", room.findViewById<TextView>(R.id.tvAudience).text.toString())

        click(room.findViewById(R.id.etChat))
        val input = room.supportFragmentManager.fragments.filterIsInstance<LiveInputDialog>().single()
        input.requireView().findViewById<EditText>(R.id.etValue).setText("主播好")
        click(input.requireView().findViewById(R.id.btnOk))
        @Suppress("UNCHECKED_CAST")
        val chat = room.findViewById<RecyclerView>(R.id.recyChat).adapter as BaseQuickAdapter<LiveChatInfo, *>
        assertEquals("主播好", chat.data.single().content)

        click(room.findViewById(R.id.imgLiveClose))
        assertTrue(room.isFinishing)
        assertEquals(LiveHelper.LiveStatus.LIVING.ordinal, shadowOf(room).resultIntent.getIntExtra("STATUS", -1))
    }
}
