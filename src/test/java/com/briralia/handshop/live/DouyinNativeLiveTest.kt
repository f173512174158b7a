/*
 * Drives the Douyin live setting entry with two room details that differ in liveMode and template,
 * under Robolectric. For liveMode 1 the started screen is expected to be SceneryNativeLiveV1Act,
 * and tapping its second step must leave exactly one dylive record on the stub server with the
 * template name. For liveMode 2 the setting page stays in front and launches MattingNativeLiveAct
 * itself, with the room details in the intent. That intent is then built into a real activity to
 * check its hint.
 */
package com.briralia.handshop.live

import android.Manifest
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.briralia.handshop.R
import com.briralia.handshop.activity.DouYinLiveSettingAct
import com.briralia.handshop.fragment.tiktok_live.MattingNativeLiveAct
import com.briralia.handshop.fragment.tiktok_live.SceneryNativeLiveV1Act
import com.briralia.handshop.fragment.tiktok_live.model.DyLiveRoomDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** The Douyin live screens: the scenery one as the live setting page opens it; the camera mode's setting page and the live it opens. */
@RunWith(RobolectricTestRunner::class)
class DouyinNativeLiveTest : LiveTestBase() {

    /**
     * An empty rule: it attaches to whatever Compose content the started activities set, rather
     * than launching an activity of its own.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun sceneryModeSettingOpensANewRoomWhoseSecondStepStartsTheLive() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val main = mainScreen()
        DouYinLiveSettingAct.start(main, DyLiveRoomDetails(templateId = "t1", templateName = "门店讲解", dyId = "dy1", liveMode = 1))
        // Runs the queued main-thread work so the activity start asked for by the setting entry is
        // recorded before it is inspected.
        ShadowLooper.idleMainLooper()
        assertTrue(started(main) is SceneryNativeLiveV1Act)
        compose.onNodeWithText("第一步：抖音开启视频直播，开播后返回App").assertExists()
        // The second step starts the room's live: it is made on the backend and the page turns to the narration.
        compose.onNodeWithText("点击开启直播讲解音频").performClick()
        compose.waitForIdle()
        assertEquals("门店讲解", StubServer.kept(phone, "dylive").single().path("templateName").asText())
        compose.onNodeWithText("互动音频讲解中").assertExists()
    }

    @Test
    fun cameraModeSettingOpensTheRealPersonLiveWithTheRoom() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val main = mainScreen()
        DouYinLiveSettingAct.start(main, DyLiveRoomDetails(templateId = "t2", templateName = "真人讲解", dyId = "dy2", liveMode = 2))
        ShadowLooper.idleMainLooper()
        val setting = started(main)
        assertTrue(setting is DouYinLiveSettingAct)

        // Read from the setting page's own shadow, not main's, because the setting page is what
        // starts the live screen.
        val live = shadowOf(setting).nextStartedActivity
        assertEquals(MattingNativeLiveAct::class.java.name, live.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals("真人讲解", live.getParcelableExtra<DyLiveRoomDetails>(DyLiveRoomDetails::class.java.canonicalName)!!.templateName)
        // A new room opens on the start hint.
        val room = Robolectric.buildActivity(MattingNativeLiveAct::class.java, live).setup().get()
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.liveHintDialog).visibility)
    }
}
