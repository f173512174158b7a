/*
 * Exercises five live-screen rules one at a time on the main screen, each through the dialog or
 * function that owns it. The close and pay dialogs are shown with rxShow and report through what
 * they emit, so each test collects its subscriber's values. The guide is driven through the
 * overlay it adds to the decor view. The sticker template and the live grouping are plain
 * functions, checked with values built in the test.
 */
package com.briralia.handshop.live

import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import android.view.View
import android.view.ViewGroup
import com.briralia.handshop.dialog.LiveAnchorNewGuideDialog
import com.briralia.handshop.dialog.LiveCloseHintDialog
import com.briralia.handshop.dialog.SetLivePayDialog
import com.briralia.handshop.fragment.BaseLiveGroupFragment
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.fragment.tiktok_live.model.LiveTemplate
import com.briralia.handshop.fragment.tiktok_live.model.TempPaster
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Rules the live screens rest on: the stop-live confirmation, the pay-to-watch setting, the anchor guide, the Douyin live sticker template, the grouped live lists. */
@RunWith(RobolectricTestRunner::class)
class LiveRulesTest : LiveTestBase() {

    @Test
    fun stopLiveNeedsTheAgreementTicked() {
        val main: FragmentActivity = mainScreen()
        val results = mutableListOf<Boolean>()
        val dialog = LiveCloseHintDialog()
        // Each emission is recorded, so an empty list after the first tap shows that the dialog
        // emitted nothing for a refused stop.
        dialog.rxShow(main).subscribe { results.add(it) }
        ShadowLooper.idleMainLooper()
        val root = dialog.requireView()

        click(root.findViewById(R.id.btnStopLive))
        // Without the box ticked, the stop button only shows this toast.
        assertEquals("请勾选同意后再操作", ShadowToast.getTextOfLatestToast())
        assertTrue(results.isEmpty())

        click(root.findViewById<CheckBox>(R.id.checkBox))
        click(root.findViewById(R.id.btnStopLive))
        // Exactly one true after ticking: the refused tap earlier left nothing behind.
        assertEquals(listOf(true), results)
    }

    @Test
    fun payDialogGivesTheAmountAndTrialOfAPaidLive() {
        val main: FragmentActivity = mainScreen()
        val results = mutableListOf<SetLivePayDialog.LivePayInfo>()
        // As the new live's 付费观看 switch opens it.
        val dialog = SetLivePayDialog()
        dialog.rxShow(main).subscribe { results.add(it) }
        ShadowLooper.idleMainLooper()
        val root = dialog.requireView()
        root.findViewById<EditText>(R.id.etLivePayAmount).setText("9.9")
        root.findViewById<EditText>(R.id.etLiveFreeWatch).setText("60")
        root.findViewById<EditText>(R.id.etLevelCommission).setText("10")
        click(root.findViewById(R.id.btnSure))

        val pay = results.single()
        // The 9.9 typed in comes back as 990, so the amount is reported in hundredths; the 60
        // free-watch value passes through unchanged.
        assertEquals(990L, pay.payAmount)
        assertEquals(60L, pay.freeWatchDuration)
        assertTrue(pay.isValid())
    }

    @Test
    fun stickerTemplateGivesLayersPositionAndSticker() {
        // The three arguments are JSON array strings: the layer order, the positions and the
        // sticker urls.
        val paster = TempPaster.jsonParse(
            """["voiceVideo","paster"]""",
            """[{"left":10,"top":20,"width":300,"height":400}]""",
            """["a.png"]""",
        )
        // Levels are indexes in the layer list: voiceVideo at 0 gives levelVideo 0, and paster at
        // 1 gives levelPaster 1.
        assertEquals(1, paster.levelPaster)
        assertEquals(0, paster.levelVideo)
        // Position and size come from the first object of the second array.
        assertEquals(listOf(10, 20, 300, 400), listOf(paster.left, paster.top, paster.width, paster.height))
        assertEquals("a.png", paster.pasterUrl)

        // An empty layer list leaves every default in place.
        val empty = TempPaster.jsonParse("[]", """[{"left":10}]""", """["a.png"]""")
        assertEquals("", empty.pasterUrl)
        // left stays 0 even though the position array gives 10.
        assertEquals(0, empty.left)

        // A template without its sticker fields has no sticker layout.
        assertNull(LiveTemplate().tempPaster)
    }

    @Test
    fun anchorGuideShowsItsStepsOneAfterAnother() {
        val main: FragmentActivity = mainScreen()
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        // Only the cover target is on screen: that step shows, the others close at once.
        content.addView(View(main).apply { id = com.briralia.beautiful.R.id.layoutLiveCoverAll }, 100, 100)
        val done = mutableListOf<Boolean>()
        LiveAnchorNewGuideDialog.showLiveGuide(main).subscribe { done.add(it) }
        val decor = main.window.decorView as ViewGroup
        // The guide adds itself as the decor view's last child, so that child is taken as its
        // overlay.
        val overlay = decor.getChildAt(decor.childCount - 1)
        assertTrue(done.isEmpty())

        click(overlay)
        // One tap ends the only step shown: true is emitted once and the overlay leaves the view
        // tree.
        assertEquals(listOf(true), done)
        assertTrue(overlay.parent == null)
    }

    @Test
    fun liveListsGroupLivesOnAirThenToStartUnderHeaders() {
        // Each built item has informationType 7 and a live with the given name and status. shown
        // prints a header row as # plus its informationType and a live row by its name.
        fun live(name: String, status: Int) = AllMomentInfo().setInformationType(7)
            .setDynamicInfo(DynamicInfo().apply { liveInfo = LiveShopInfo().setName(name).setStatus(status) })
        fun shown(rows: List<AllMomentInfo>) = rows.map {
            if (it.itemType == BaseLiveGroupFragment.HEADER) "#${it.informationType}" else it.dynamicInfo!!.liveInfo!!.name
        }
        val page = listOf(live("ended", 4), live("onAir", 2), live("soon", 1), live("paused", 3))
        // Traced: onAir (2) and paused (3) go under #2, then soon (1) and ended (4) under #1, so
        // ended moves from first place to last.
        assertEquals(listOf("#2", "onAir", "paused", "#1", "soon", "ended"), shown(BaseLiveGroupFragment.group(page, null)))
        // A next page goes on under the header the list already shows.
        assertEquals(listOf("onAir", "#1", "soon"), shown(BaseLiveGroupFragment.group(listOf(live("soon", 1), live("onAir", 2)), 2)))
    }
}
