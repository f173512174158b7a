package com.briralia.handshop.douyin

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.briralia.handshop.Config
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.video.record.VideoDraftFragment
import com.briralia.handshop.fragment.video.record.VideoDraftVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import kotlin.math.abs

/**
 * The IP video recording: the record page (camera stand-in) shows the aside, records, hands the
 * recording to the affirm page, which asks the backend for the IP videos. Nothing in the app
 * opens the record page, so the test opens it as VideoAffirmFragment's re-record does.
 */
@RunWith(RobolectricTestRunner::class)
class DouyinVideoRecordTest : DouyinTestBase() {

    /** The clickable image in the page's middle column: the record / stop button. */
    private fun tapRecordButton(width: Int) {
        val buttons = compose.onAllNodes(hasClickAction() and hasContentDescription(""))
        val index = buttons.fetchSemanticsNodes().withIndex()
            .minBy { abs(it.value.boundsInRoot.center.x - width / 2f) }.index
        buttons[index].performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    @Test
    fun recordThenAffirmAsksForTheIpVideos() {
        // Two entrusted Douyin accounts: two IP videos may be made.
        seed("addDyAccount", "name" to "小店官方号")
        seed("addDyAccount", "name" to "小店二号")
        val mainCtl = Robolectric.buildActivity(YCMainActivity::class.java).setup()
        VideoDraftFragment.start(mainCtl.get(), 7L, 0L, "p1", 3L, VideoDraftVM.AsideInfo("春季新品到店\n欢迎进店看看")) {}
        val draft = CoreTestSupport.started(mainCtl.get())
        mainCtl.pause().stop().destroy()
        compose.onNodeWithText("春季新品到店").assertExists()

        val width = draft.window.decorView.width
        tapRecordButton(width)
        // Recording starts after the 3-2-1 countdown.
        compose.onNodeWithText("00:00").assertDoesNotExist()
        compose.mainClock.advanceTimeBy(3_500)
        compose.onNodeWithText("00:00").assertExists()
        tapRecordButton(width)

        val (started, affirm) = startedForResult(draft)
        compose.onNodeWithText("生成IP视频数量:1").assertExists()
        val edit = compose.onAllNodes(hasClickAction() and hasContentDescription("")).fetchSemanticsNodes()
        val label = compose.onNodeWithText("生成IP视频数量:1").fetchSemanticsNode().boundsInRoot
        compose.onAllNodes(hasClickAction() and hasContentDescription(""))[edit.indexOfFirst {
            it.boundsInRoot.left >= label.right - 1 && abs(it.boundsInRoot.center.y - label.center.y) < label.height
        }].performClick()
        compose.onNodeWithText("请输入，最多可生成2个").assertExists()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("2")
        compose.onNodeWithText("确认").performClick()
        compose.onNodeWithText("使用该录像,智能生成").performClick()

        assertEquals("已提交生成", ShadowToast.getTextOfLatestToast())
        val asked = StubServer.kept(phone, "ipvideo").single()
        assertEquals(2, asked.path("count").asInt())
        assertEquals(7L, asked.path("productId").asLong())
        assertEquals("春季新品到店\n欢迎进店看看", asked.path("asideText").asText())
        // The recording was uploaded first.
        val videoUrl = asked.path("videoUrl").asText()
        assertTrue(videoUrl, videoUrl.startsWith(Config.ossBaseUrl) && videoUrl.endsWith(".mp4"))
        // Asked for: the affirm page closes, and so does the record page.
        deliverResult(draft, started, affirm)
        assertTrue(draft.isFinishing)
    }
}
