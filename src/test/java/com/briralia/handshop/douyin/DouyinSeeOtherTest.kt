/*
 * Tests the 看他人跟拍 list for one template and the player opened from a row. The video is seeded
 * under templateId 3, the same id TemplateVideoFra.start is given. next builds each activity from
 * the intent the previous one started, so the list and the player are reached in order. The
 * player's fragment and the play count on screen are then checked.
 */
package com.briralia.handshop.douyin

import android.app.Activity
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.douyin_followed.ui.template.TemplateSeeOtherVideoFra
import com.briralia.handshop.douyin_followed.ui.template.TemplateVideoFra
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** "看他人跟拍": the other shops' videos of a template, and one of them played. */
@RunWith(RobolectricTestRunner::class)
class DouyinSeeOtherTest : DouyinTestBase() {

    private fun next(from: Activity): FragmentActivity {
        // nextStartedActivity takes the intent off the queue of that activity, so each hop must
        // read from the activity that did the starting.
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { compose.waitForIdle() }
    }

    @Test
    fun otherShopsVideoOpensItsPlayer() {
        // templateId 3 matches the id passed to TemplateVideoFra.start; a different id would leave
        // the list without this row.
        seed("addTemplateFollowVideo", "templateId" to 3, "dyAccountName" to "小王探店", "playTimes" to 1200,
            "followUrl" to "http://127.0.0.1/v.mp4")
        val main = mainScreen()
        TemplateVideoFra.start(main, 3L)
        val list = next(main)
        compose.onNodeWithText("小王探店").performClick()
        // The player is started by the list activity, not the main one.
        val player = next(list)
        val fra = player.supportFragmentManager.fragments.first { it is TemplateSeeOtherVideoFra } as TemplateSeeOtherVideoFra
        assertEquals("小王探店", fra.videoTemplateData?.dyAccountName)
        // The seeded playTimes 1200 is shown as plain text.
        compose.onNodeWithText("1200").assertExists()
    }
}
