package com.briralia.handshop.douyin

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.onNodeWithText
import com.briralia.handshop.douyin_followed.ui.work_distribution.DistributionDataScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The distribution data of a proxy plan (the second tab of the plan's detail, whose screen is
 * not in the build yet, so the tab's composable is hosted here): the plan's distributed videos.
 */
@RunWith(RobolectricTestRunner::class)
class DouyinDistributionDataTest : DouyinTestBase() {

    private fun show(planId: Long) {
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        host.setContent { DistributionDataScreen(planId = planId) }
        compose.waitForIdle()
    }

    @Test
    fun distributedVideosOfThePlanAreListed() {
        seed("addWorkDistributionData", "planId" to 31, "describeText" to "门店探店视频", "path" to 1,
            "nickName" to "小店号", "playNum" to 88)
        show(31)
        compose.onNodeWithText("门店探店视频").assertExists()
        compose.onNodeWithText("发布路径：托管代发").assertExists()
    }

    @Test
    fun otherPublishPathsShowNoLabel() {
        seed("addWorkDistributionData", "planId" to 31, "describeText" to "自己发布的视频", "path" to 2)
        show(31)
        compose.onNodeWithText("自己发布的视频").assertExists()
        compose.onNodeWithText("发布路径：").assertExists()
    }
}
