package com.briralia.handshop.live

import android.Manifest
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.briralia.handshop.activity.DouYinLiveSettingAct
import com.briralia.handshop.fragment.tiktok_live.MattingNativeLiveAct
import com.briralia.handshop.fragment.tiktok_live.SceneryNativeLiveV1Act
import com.briralia.handshop.fragment.tiktok_live.model.DyLiveRoomDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The Douyin live screens: the scenery one as the live setting page opens it; the camera mode's setting page. */
@RunWith(RobolectricTestRunner::class)
class DouyinNativeLiveTest : LiveTestBase() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun newRoomOpensOnTheTwoStartSteps() {
        val main = mainScreen()
        SceneryNativeLiveV1Act.start(main, DyLiveRoomDetails(templateId = "t1", templateName = "门店讲解", dyId = "dy1")).subscribe()
        val page = started(main)
        assertTrue(page is SceneryNativeLiveV1Act)

        compose.onNodeWithText("第一步：抖音开启视频直播，开播后返回App").assertExists()
        compose.onNodeWithText("点击开启直播讲解音频").assertExists()
    }

    @Test
    fun cameraModeSettingOpensTheRealPersonLiveWithTheRoom() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val main = mainScreen()
        DouYinLiveSettingAct.start(main, DyLiveRoomDetails(templateId = "t2", templateName = "真人讲解", dyId = "dy2", liveMode = 2))
        ShadowLooper.idleMainLooper()
        val setting = started(main)
        assertTrue(setting is DouYinLiveSettingAct)

        val live = shadowOf(setting).nextStartedActivity
        assertEquals(MattingNativeLiveAct::class.java.name, live.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals("真人讲解", live.getParcelableExtra<DyLiveRoomDetails>(DyLiveRoomDetails::class.java.canonicalName)!!.templateName)
    }
}
