/*
 * Tests the template plaza opened the way its workbench tile does, with TemplatePlazaFra.start and
 * the 抖音跟拍 argument. openPlaza builds the started activity and returns it with the plaza fragment,
 * so the sort checks can read templatePlazaVM.reqCapture. Another test follows a card into the
 * slide player. A staff sign-in with a headquarters flag reaches the plaza from home and checks
 * that the back-office hint is absent.
 */
package com.briralia.handshop.douyin

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.HomeFragment
import com.briralia.handshop.modle.User
import com.briralia.handshop.douyin_followed.ui.template.TemplatePlayFra
import com.briralia.handshop.fragment.video.SlidePlayFragment
import com.briralia.handshop.template_plaza.TemplatePlazaFra
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** The template plaza, opened as its workbench tile does: the shop's categories, labels and templates. */
@RunWith(RobolectricTestRunner::class)
class DouyinTemplatePlazaTest : DouyinTestBase() {

    private fun openPlaza(): Pair<FragmentActivity, TemplatePlazaFra> {
        val main = mainScreen()
        TemplatePlazaFra.start(main, "抖音跟拍")
        val intent = shadowOf(main).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        val page = Robolectric.buildActivity(cls, intent).setup().get()
        compose.waitForIdle()
        // Returns both the page and its TemplatePlazaFra, so tests can reach the fragment's view
        // model.
        return page to page.supportFragmentManager.fragments.first { it is TemplatePlazaFra } as TemplatePlazaFra
    }

    @Test
    fun plazaShowsTheCategoriesLabelsAndTemplatesAndSortsByLikes() {
        CoreTestSupport.seed("addCaptureCategory", """{"type":"美食探店","typeLabelList":["火锅","烧烤"]}""")
        CoreTestSupport.seed("addCapture", """{"name":"火锅店开业模板","type":"美食","usedCount":3}""")
        val (page, plaza) = openPlaza()
        // The how-to dialog shows once; closed, it stays away.
        compose.onNodeWithText("我知道了").performClick()
        compose.waitForIdle()
        // Once closed, the how-to dialog's tag is gone from the fragment manager.
        assertNull(page.supportFragmentManager.findFragmentByTag("DouYinShootDialog"))

        compose.onNodeWithText("美食探店").assertExists()
        compose.onNodeWithText("烧烤").assertExists()
        compose.onNodeWithText("火锅店开业模板").assertExists()

        compose.onNodeWithText("点赞量").performClick()
        compose.waitForIdle()
        // The first tap on 点赞量 sets likeOrder 1, and the label then gains an arrow.
        assertEquals(1, plaza.templatePlazaVM.reqCapture.likeOrder)
        // A second tap turns the order round; another sort type drops the like order.
        compose.onNodeWithText("点赞量 ↓").performClick()
        compose.waitForIdle()
        // Tapping the arrowed label sets likeOrder 2.
        assertEquals(2, plaza.templatePlazaVM.reqCapture.likeOrder)
        compose.onNodeWithText("播放量").performClick()
        compose.waitForIdle()
        // Switching to 播放量 clears likeOrder and sets playOrder 1; re-sorting does not duplicate
        // the template.
        assertNull(plaza.templatePlazaVM.reqCapture.likeOrder)
        assertEquals(1, plaza.templatePlazaVM.reqCapture.playOrder)
        compose.onAllNodesWithText("火锅店开业模板").assertCountEquals(1)
    }

    @Test
    fun templateCardOpensTheSlidePlayerOnThatTemplate() {
        CoreTestSupport.seed("addCaptureCategory", """{"type":"美食探店","typeLabelList":["火锅"]}""")
        CoreTestSupport.seed("addCapture", """{"name":"火锅店开业模板","type":"美食","usedCount":3,"demoHotSwitch":1,"demoHotName":"爆款热门"}""")
        val (page, _) = openPlaza()
        compose.onNodeWithText("我知道了").performClick()
        // The hot label sits in a merged node, hence the unmerged tree.
        compose.onNodeWithText("爆款热门", useUnmergedTree = true).performClick()
        compose.waitForIdle()
        val player = startedForResult(page).second as FragmentActivity
        compose.waitForIdle()
        val slide = player.supportFragmentManager.fragments.first { it is SlidePlayFragment }
        // The slide player holds exactly one TemplatePlayFra, the one for the tapped template.
        assertEquals(1, slide.childFragmentManager.fragments.count { it is TemplatePlayFra })
        // The seeded usedCount 3 is shown on the player.
        compose.onNodeWithText("已使用3次").assertExists()
    }

    /** A staff member (its sign-in carrying a first headquarters): home → 推广模板; the plaza shows no PC-side hint. */
    @Test
    fun staffPromotionTemplatesShowNoBackOfficeHint() {
        // The owner and then the staff account are both flagged with a headquarters before the
        // staff sign-in.
        StubServer.setHeadquarters(phone, true)
        val staff = "13800000457"
        CoreTestSupport.signInToShop(staff, phone, User.ROLE_STAFF, "员工")
        StubServer.setHeadquarters(staff, true)
        // Signs in as staff last, so home shows the staff member's tiles.
        CoreTestSupport.signIn(staff)
        val main = mainScreen()
        ShadowLooper.idleMainLooper()
        // The tile is tapped inside HomeFragment's view.
        CoreTestSupport.tapText((main.currentFragment as HomeFragment).requireView(), "推广模板")
        val page = CoreTestSupport.started(main) as FragmentActivity
        compose.waitForIdle()
        // single() requires exactly one plaza fragment on the page.
        page.supportFragmentManager.fragments.single { it is TemplatePlazaFra }
        compose.onNodeWithText("点赞量").assertExists()
        // substring = true catches the hint wherever it sits within a longer text.
        compose.onNodeWithText("商户后台PC端", substring = true).assertDoesNotExist()
    }
}
