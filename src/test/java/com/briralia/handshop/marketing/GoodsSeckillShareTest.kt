/*
 * Shows the seckill share dialog for an activity with one main image, taps its third option, and
 * checks the poster request sent to the stub server and the ShareInfo singleton it fills. The
 * share goes out as several pictures of the goods under the product id, and the dialog is closed
 * afterwards.
 */
package com.briralia.handshop.marketing

import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.assets.AssetsTestBase
import com.briralia.handshop.dialog.GoodsSeckillShareDialog
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.modle.SecKillActivityDetail
import com.briralia.handshop.modle.ShareInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** The seckill share sheet: the poster option asks the server for the activity's poster and shares it as the goods' pictures. */
@RunWith(RobolectricTestRunner::class)
class GoodsSeckillShareTest : AssetsTestBase() {

    @Test
    fun thePosterOptionSharesTheServersPosterOfTheActivity() {
        val main = mainScreen()
        val activity = SecKillActivityDetail().setName("秒杀保温杯").setMainImages("https://img.test/cup.png")
            .setProductId(88L).setOrgId(7L)
        val dialog = GoodsSeckillShareDialog(activity, null)
        dialog.show(main)
        ShadowLooper.idleMainLooper()
        val items = dialog.requireView().findViewById<RecyclerView>(R.id.recyContent)
        // The list has no size until it is measured and laid out, and getChildAt returns null
        // before its rows exist.
        items.measure(0, 0)
        items.layout(0, 0, 1080, 400)
        click(items.getChildAt(2)) // 分享海报
        ShadowLooper.idleMainLooper()

        // single() also fails if the poster was asked for more than once.
        assertEquals("秒杀保温杯", StubServer.kept(phone, "puzzleposter").single().path("title").asText())
        val share = ShareInfo.getInstance()
        assertEquals(ShareMoreHelper.ContentType.GOODS, share.contentType)
        assertEquals(88L, share.id)
        assertEquals(ShareMoreHelper.Type.MULTI_PIC, share.type)
        // The activity's main image URL becomes the one picture shared.
        assertEquals(listOf("https://img.test/cup.png"), share.imgMedia.map { it.path })
        assertFalse(dialog.isAdded)
    }
}
