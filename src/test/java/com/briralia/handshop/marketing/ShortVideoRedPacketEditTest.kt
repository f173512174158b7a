package com.briralia.handshop.marketing

import android.widget.EditText
import com.briralia.handshop.R
import com.briralia.handshop.assets.AssetsTestBase
import com.briralia.handshop.fragment.ReleaseShortVideoRedPacketFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.ShortVideoRedPacketInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Editing a short-video red packet saves it as one, not as a red envelope inviter's red packet. */
@RunWith(RobolectricTestRunner::class)
class ShortVideoRedPacketEditTest : AssetsTestBase() {

    @Test
    fun anEditedActivityIsNotCountedAmongTheInvitersRedPackets() {
        val main = mainScreen()
        val info = ShortVideoRedPacketInfo(configs = arrayListOf(), mainTitle = "看视频领红包", orderNo = "SV1")
        ReleaseShortVideoRedPacketFragment.editActivity(main, info)
        val page = startedFragment<ReleaseShortVideoRedPacketFragment>(main)
        page.requireView().findViewById<EditText>(R.id.etMainTitle).setText("看视频领现金")
        click(page.requireView().findViewById(R.id.btnSubmit))

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals(0, HttpApiService.api.redPacketHomeData().blockingFirst().data.redPacketSum)
    }
}
