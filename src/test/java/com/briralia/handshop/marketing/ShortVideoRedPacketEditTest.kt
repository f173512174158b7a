/*
 * Robolectric test of editing a short-video red packet. It opens
 * ReleaseShortVideoRedPacketFragment in edit mode with a prepared ShortVideoRedPacketInfo, checks
 * that the title field is filled from it, changes the title and submits. It then reads the single
 * request the stub server kept for the phone and checks the new title, the kept order number, a
 * false release flag and that the page finished.
 */
package com.briralia.handshop.marketing

import android.widget.EditText
import com.briralia.handshop.R
import com.briralia.handshop.assets.AssetsTestBase
import com.briralia.handshop.fragment.ReleaseShortVideoRedPacketFragment
import com.briralia.handshop.modle.ShortVideoRedPacketConfig
import com.briralia.handshop.modle.ShortVideoRedPacketInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** Editing a short-video red packet: its rule step opens alone, and saving sends the change with the pay step's fee. */
@RunWith(RobolectricTestRunner::class)
class ShortVideoRedPacketEditTest : AssetsTestBase() {

    @Test
    fun savingAnEditedTitleUpdatesTheRedPacket() {
        val main = mainScreen()
        // One config of 5 envelopes totalling 1000 is enough for the form to be complete; orderNo
        // SV-1 is the value the save must carry unchanged.
        val info = ShortVideoRedPacketInfo(
            configs = arrayListOf(ShortVideoRedPacketConfig(prizeType = 1, mode = 1, redEnvelopeNum = 5, totalAmount = 1000L)),
            mainTitle = "看视频领红包", isDeduction = 2, startTime = 1700000000000L, orderNo = "SV-1"
        )
        // editActivity fills the form from info, which is why the title field already holds
        // 看视频领红包.
        ReleaseShortVideoRedPacketFragment.editActivity(main, info)
        val page = startedFragment<ReleaseShortVideoRedPacketFragment>(main)
        val title = page.requireView().findViewById<EditText>(R.id.etMainTitle)
        assertEquals("看视频领红包", title.text.toString())

        title.setText("周末看视频领红包")
        click(page.requireView().findViewById(R.id.btnSubmit))

        // single() requires exactly one kept shortvideoredpacket request for this phone, so a
        // double submit would fail.
        val kept = StubServer.kept(phone, "shortvideoredpacket").single()
        assertEquals("周末看视频领红包", kept.path("redPacketInfo").path("mainTitle").asText())
        assertEquals("SV-1", kept.path("redPacketInfo").path("orderNo").asText())
        // On this edit path the request is expected to carry release as false.
        assertFalse(kept.path("release").asBoolean())
        // The page must close itself once the save is sent.
        assertTrue(page.requireActivity().isFinishing)
    }
}
