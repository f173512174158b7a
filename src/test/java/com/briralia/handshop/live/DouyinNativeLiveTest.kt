package com.briralia.handshop.live

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.briralia.handshop.fragment.tiktok_live.SceneryNativeLiveV1Act
import com.briralia.handshop.fragment.tiktok_live.model.DyLiveRoomDetails
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Douyin scenery live screen, opened as the live setting page opens it. */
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
}
