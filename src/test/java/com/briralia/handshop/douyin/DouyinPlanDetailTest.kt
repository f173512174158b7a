/*
 * Opens follow-shoot plans with PlanDetail.start from the main screen and checks what tapping a
 * template does. openPlan builds the page from the intent recorded for the start-for-result. The
 * class-level Config runs every test on a 360 by 780 dp screen. Plans and templates are seeded
 * with a paid flag and a template status. A free plan's status 1 template opens the slide player
 * on the plan. A paid plan's template opens nothing, and its pay button opens the hosting web page
 * instead. A status 2 template with a recordId opens the player on that work.
 */
package com.briralia.handshop.douyin

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.ui.opus.OpusPreviewFra
import com.briralia.handshop.douyin_followed.ui.plan.PlanDetail
import com.briralia.handshop.fragment.video.SlidePlayFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import org.robolectric.annotation.Config

/** A follow-shoot plan, opened as a staff task of the plan opens it (PlanDetail.start with the plan id). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class DouyinPlanDetailTest : DouyinTestBase() {

    private fun openPlan(id: Long): FragmentActivity {
        val main = mainScreen()
        PlanDetail.start(main, id)
        // PlanDetail.start launches for a result, so the intent is read from
        // nextStartedActivityForResult rather than nextStartedActivity.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        val cls = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        val page = Robolectric.buildActivity(cls, intent).setup().get()
        compose.waitForIdle()
        return page
    }

    @Test
    fun planShowsItsTemplatesAndATemplateToShootOpensTheSlidePlayer() {
        val plan = seed("addFollowPlan", "title" to "春季上新跟拍", "subTitle" to "三个模板", "isPay" to 0)
        seed("addFollowPlanTemplate", "planId" to plan, "name" to "门店开业模板", "status" to 1)
        val page = openPlan(plan)
        compose.onNodeWithText("春季上新跟拍").assertExists()
        compose.onNodeWithText("上传视频素材").assertExists()

        compose.onNodeWithText("门店开业模板").performClick()
        compose.waitForIdle()
        // The slide player fragment gets the videos as a serialized list under data; its single
        // entry must carry this plan's id.
        val player = startedForResult(page).second as FragmentActivity
        val slide = player.supportFragmentManager.fragments.first { it is SlidePlayFragment }
        @Suppress("DEPRECATION")
        val videos = slide.requireArguments().getSerializable("data") as ArrayList<*>
        assertEquals(plan, (videos.single() as CaptureListResp).planId)
    }

    @Test
    fun paidPlanOpensItsHostingPageAndItsTemplatesDoNotOpen() {
        val plan = seed("addFollowPlan", "title" to "付费计划", "isPay" to 1, "price" to 9900)
        seed("addFollowPlanTemplate", "planId" to plan, "name" to "付费模板", "status" to 1)
        val page = openPlan(plan)
        compose.onNodeWithText("付费模板").performClick()
        compose.waitForIdle()
        // A null here means the tap on the paid template started no activity.
        assertNull(shadowOf(page).nextStartedActivityForResult)

        compose.onNodeWithText("支付后解锁模板及账号代发").performClick()
        compose.waitForIdle()
        val hosting = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(WebActivity::class.java.name, hosting.component!!.className)
        // The hosting page is a WebActivity whose URL carries the plan id as accountId.
        assertTrue(hosting.getStringExtra(WebActivity.EXTRA_URL)!!.contains("accountId=$plan"))
    }

    @Test
    fun shotTemplateOpensTheSlidePlayerOnItsWorkWithTheWorksCopywriting() {
        val plan = seed("addFollowPlan", "title" to "夏日跟拍", "isPay" to 0)
        seed("addOpus", "copywritingContent" to "夏日冰饮第二杯半价")
        // The opus seeded just before is the only one kept for this account, so single() gives the
        // id that the template's recordId points at.
        val work = StubServer.kept(phone, "opus").single().path("id").asLong()
        seed("addFollowPlanTemplate", "planId" to plan, "name" to "饮品模板", "status" to 2, "recordId" to work)
        val page = openPlan(plan)
        compose.onNodeWithText("饮品模板").performClick()
        compose.waitForIdle()
        val player = startedForResult(page).second as FragmentActivity
        ShadowLooper.idleMainLooper()
        // The preview may sit in a child fragment manager, so fragments are gathered at every
        // depth before filtering for OpusPreviewFra.
        fun all(fs: List<Fragment>): List<Fragment> = fs + fs.flatMap { all(it.childFragmentManager.fragments) }
        val preview = all(player.supportFragmentManager.fragments).filterIsInstance<OpusPreviewFra>().single()
        assertEquals("夏日冰饮第二杯半价", preview.requireView().findViewById<TextView>(R.id.tvCopywriting).text.toString())
    }
}
