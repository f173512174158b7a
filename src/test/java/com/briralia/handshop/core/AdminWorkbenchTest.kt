/*
 * Checks the workbench tab an administrator gets on the main screen: the tile count, the shop name
 * in the header, where a tile leads and the shop's shared task list; an owner gets no workbench
 * tab. workbenchTiles prepares each tile test. The boss names the shop, the administrator gets a
 * one-item menu and signs in again, then the group list and its first group's tiles are laid out
 * by hand. Tasks are posted through the release page's API, and StubServer.kept reads back what is
 * stored under the boss.
 */
package com.briralia.handshop.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.LiveCenterActivity
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.fragment.AdminWorkbenchFragment
import com.briralia.handshop.fragment.LiveCenterFragment
import com.briralia.handshop.fragment.PromotePlanActivitysFragment
import com.briralia.handshop.fragment.task.NewTaskCenterFragment
import com.briralia.handshop.task.TaskCenterFragment
import com.fasterxml.jackson.databind.ObjectMapper
import com.flyco.tablayout.SlidingTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * An administrator's main screen has the workbench tab: the functions the owner allowed, in their
 * groups; a tile opens its page (the live tile, the live centre). Its 任务 tab holds the shop's tasks.
 */
@RunWith(RobolectricTestRunner::class)
class AdminWorkbenchTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    /** Makes [admin] an administrator of [boss]'s shop with the one menu item [menuJson], signs in as
     * [admin] and lays out the workbench tab's first group of tiles. */
    private fun workbenchTiles(boss: String, admin: String, menuJson: String): Pair<YCMainActivity, RecyclerView> {
        // The boss signs in first so the shop name is seeded on the boss's shop with the boss's
        // token.
        CoreTestSupport.signIn(boss)
        CoreTestSupport.seed("updateOrgInfo", "orgName" to "春风小店")
        // The administrator signs in before and after setAdmin; only the later login stores the
        // new role in AccountHelper.
        CoreTestSupport.signIn(admin)
        StubServer.setAdmin(admin, boss, 5, "管理员", ObjectMapper().readTree(menuJson))
        CoreTestSupport.signIn(admin)

        val main = CoreTestSupport.mainScreen()
        main.showTab(YCMainActivity.TAB_WORKBENCH)
        ShadowLooper.idleMainLooper()
        val groups = (main.currentFragment as AdminWorkbenchFragment).requireView().findViewById<RecyclerView>(com.briralia.handshop.R.id.recycleView)
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        groups.layout(0, 0, 1080, 1920)
        val tiles = groups.getChildAt(0).findViewById<RecyclerView>(com.briralia.handshop.R.id.recyclerViewMenu)
        // A 600-pixel height is enough for the first tiles to be bound as children.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        tiles.layout(0, 0, 1080, 600)
        return main to tiles
    }

    @Test
    fun allowedTileOpensItsPage() {
        val (main, tiles) = workbenchTiles("13800000401", "13800000402",
            """[{"codeName":"h5-activity-page","permissionName":"宣传活动","groupType":"营销","groupSort":1,"orderBy":1}]""")
        // The menu JSON has one item, so exactly one tile.
        assertEquals(1, tiles.adapter!!.itemCount)
        // The header names the shop the administrator signed in to.
        assertEquals("春风小店", main.currentFragment!!.requireView().findViewById<android.widget.TextView>(com.briralia.handshop.R.id.tvName).text.toString())

        CoreTestSupport.click(tiles.getChildAt(0))

        val started = shadowOf(main).nextStartedActivity
        assertEquals(SampleFragmentContainerActivity::class.java.name, started.component!!.className)
        // The tile opens the container activity, which is told through the fragment-class extra to
        // show PromotePlanActivitysFragment.
        assertEquals(PromotePlanActivitysFragment::class.java.name, started.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
    }

    @Test
    fun liveTileOpensTheLiveCentre() {
        val (main, tiles) = workbenchTiles("13800000404", "13800000405",
            """[{"codeName":"live-manage","permissionName":"直播管理","groupType":"直播","groupSort":1,"orderBy":1}]""")
        CoreTestSupport.click(tiles.getChildAt(0))

        // The live tile starts LiveCenterActivity, built from the recorded intent so its fragment
        // and tabs can be read.
        val centre = CoreTestSupport.started(main) as LiveCenterActivity
        ShadowLooper.idleMainLooper()
        // The title extra matches the menu item's permissionName.
        assertEquals("直播管理", centre.intent.getStringExtra(CommonAct.EXTRA_TITLE))
        val tabs = (centre.fragment as LiveCenterFragment).requireView().findViewById<SlidingTabLayout>(com.briralia.handshop.R.id.tabLayout)
        assertEquals(2, tabs.tabCount)
        // The tab title carries a count in brackets, so only the text before "(" is compared.
        assertEquals("直播录制库", tabs.getTitleView(1).text.toString().substringBefore("("))
    }

    @Test
    fun taskTabListsTheShopsTasks() {
        val now = System.currentTimeMillis()
        // Each task runs from a minute ago to a day (86,400,000 ms) from now, so both fall in the
        // running list.
        fun post(title: String) = CoreTestSupport.postTask(title, now - 60_000L, now + 86_400_000L)
        CoreTestSupport.signIn("13800000406")
        post("店主的任务")
        CoreTestSupport.signIn("13800000407")
        StubServer.setAdmin("13800000407", "13800000406", 5, "管理员", ObjectMapper().readTree("[]"))
        CoreTestSupport.signIn("13800000407")
        // A task the administrator releases is the shop's.
        post("管理员的任务")
        // Both tasks are kept under the boss, so the administrator's post went to the shop.
        assertEquals(2, StubServer.kept("13800000406", "brandtask").size)

        val main = CoreTestSupport.mainScreen()
        main.showTab(YCMainActivity.TAB_TASK_CENTER)
        ShadowLooper.idleMainLooper()
        val centre = (main.currentFragment as TaskCenterFragment).childFragmentManager
            .findFragmentById(com.briralia.handshop.R.id.taskCenterContent) as NewTaskCenterFragment
        ShadowLooper.idleMainLooper()
        // The first tab of the task centre is the running list, which must show both tasks.
        val running = centre.tabHelper!!.fragments[0] as NewTaskCenterFragment.TaskListFrament
        assertEquals(2, running.recycleView.adapter!!.itemCount)
    }

    @Test
    fun ownerHasNoWorkbenchTab() {
        CoreTestSupport.signIn("13800000403")
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        // The owner was given no role by setAdmin, so the main screen has no workbench tab.
        assertTrue(!main.hasTab(YCMainActivity.TAB_WORKBENCH))
    }
}
