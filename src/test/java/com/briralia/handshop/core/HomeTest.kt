/*
 * Robolectric tests of the home tab's module list, built from the page the stub backend serves,
 * for owner, admin and staff accounts. homeModules idles the main looper and returns the children
 * of layoutHomeDiy in order. tiles and figureWords read titles out of the tile grid and the figure
 * cards. A click is checked in one of two ways: by the next started intent when the page isn't
 * run, or by CoreTestSupport.started when the opened page must be inspected. The empty Compose
 * rule lets Compose pages opened from a tile be queried. Other tests cover a recreated screen, a
 * lapsed VIP card, the staff task bar and a StaffTaskDataView built on its own.
 */
package com.briralia.handshop.core

import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.diy.IntegratedNavigationBarFra
import com.briralia.handshop.fragment.ConversationFragment
import com.briralia.handshop.fragment.HomeFragment
import com.briralia.handshop.fragment.OrgMomentsFragment
import com.briralia.handshop.fragment.combine.StaffAiShop10034
import com.briralia.handshop.fragment.combine.StaffPromotion10036
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.activity.LiveCenterActivity
import com.briralia.handshop.fragment.WechatAppManagerFragment
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.home.ActivityPlanView
import com.briralia.handshop.view.home.DiyLiveListView
import com.briralia.handshop.view.home.GoodsManagerView
import com.briralia.handshop.view.home.HomeDiyBSCard
import com.briralia.handshop.view.home.HomeDiyFrom
import com.briralia.handshop.view.home.HomeDiyLiveView
import com.briralia.handshop.view.home.HomeDiyVideoView
import com.briralia.handshop.view.home.HomeFollowCaptureView
import com.briralia.handshop.view.home.HomeOrderStatistic
import com.briralia.handshop.view.home.RegisterWechatAppView
import com.briralia.handshop.view.home.StaffLivingPromoteView
import com.briralia.handshop.view.home.SettingTileContainerView
import com.briralia.handshop.view.home.ShopDataStatisticsView
import com.briralia.handshop.view.home.ShopInfoView
import com.briralia.handshop.view.home.StaffDataStatisticsView
import com.briralia.handshop.view.home.StaffTaskDataView
import com.briralia.handshop.task.task_target.model.StaffTaskRewardRemain
import com.briralia.handshop.view.home.UserInfoView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.modle.OwnInfo
import stubs.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The home tab shows the shop's home page that the backend serves (the platform's default page):
 * its modules (a kept live in the live module), and tiles that open their functions, natively or
 * in the web container; the running task shows in a bar at its foot.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * No content is set through the rule; the Compose content comes from pages the test opens, as
     * in the 推广赚钱 check.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    /**
     * Idles first so queued home loading is applied. The cast throws if the home tab isn't the
     * current fragment.
     */
    private fun homeModules(main: YCMainActivity): List<android.view.View> {
        ShadowLooper.idleMainLooper()
        val home = main.currentFragment as HomeFragment
        return home.requireView().findViewById<ViewGroup>(R.id.layoutHomeDiy).children.toList()
    }

    /**
     * Requires exactly one tile container. Keys follow grid order, and associateBy keeps the last
     * tile when two share a title.
     */
    private fun tiles(modules: List<android.view.View>): Map<String, android.view.View> =
        modules.filterIsInstance<SettingTileContainerView>().single().grid.children
            .associateBy { it.findViewById<TextView>(R.id.tvTitle).text.toString() }

    /** The words the figures of a figures card show over. */
    private fun figureWords(card: android.view.View): List<String> =
        (card as ViewGroup).children.filterIsInstance<RecyclerView>().single().children
            .map { it.findViewById<TextView>(R.id.tvDesc).text.toString() }.toList()

    @Test
    fun ownerHomeShowsThePageAndItsTilesOpenTheirFunctions() {
        CoreTestSupport.signIn("13800000501")
        // A live with status 2 and a moment of materialTypeId 4 are seeded; the live module and
        // the 图文 list are checked for them below.
        CoreTestSupport.seed("liveCreate", "name" to "开业直播", "status" to 2)
        CoreTestSupport.seed("addMoment", "materialTypeId" to 4, "content" to "新款图片上架")
        val main = CoreTestSupport.mainScreen()
        val modules = homeModules(main)

        assertTrue(modules.first() is ShopInfoView)
        // The tile container must be among the first five modules.
        assertTrue(modules.indexOfFirst { it is SettingTileContainerView } < 5)
        // The default page for this owner builds exactly 28 modules.
        assertEquals(28, modules.size)
        listOf(
            ShopDataStatisticsView::class, HomeOrderStatistic::class, GoodsManagerView::class, ActivityPlanView::class,
            DiyLiveListView::class, StaffLivingPromoteView::class, HomeDiyVideoView::class, HomeDiyBSCard::class,
            HomeFollowCaptureView::class, HomeDiyFrom::class, RegisterWechatAppView::class
        ).forEach { kind -> assertTrue(kind.simpleName, modules.any { kind.isInstance(it) }) }
        assertEquals(listOf("订单数", "销售额"), figureWords(modules.single { it is HomeOrderStatistic }))
        assertEquals(listOf("在售中", "已售罄"), figureWords(modules.single { it is GoodsManagerView }))
        assertEquals(listOf("方案数", "参与人数"), figureWords(modules.single { it is ActivityPlanView }))
        val home = main.currentFragment as HomeFragment
        // Exactly one navigation bar fragment must sit in the home's child fragment manager.
        val bar = home.childFragmentManager.fragments.filterIsInstance<IntegratedNavigationBarFra>().single()
        // The bar's view must be hosted directly by one of the page's modules.
        assertTrue(modules.any { it === bar.requireView().parent })
        val entries = (bar.requireView() as ViewGroup).children.filterIsInstance<TextView>().toList()
        assertEquals(listOf("图文", "视频"), entries.map { it.text.toString() })
        // Tapping the first entry, 图文, starts a materials page that is run so its list can be
        // read.
        CoreTestSupport.click(entries.first())
        val materials = CoreTestSupport.started(main)
        ShadowLooper.idleMainLooper()
        assertEquals("图文", materials.findViewById<TextView>(R.id.txt_title).text.toString())
        // Walks every child fragment manager recursively, because the content list sits nested
        // below the activity's fragments.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        val list = all((materials as CommonAct).supportFragmentManager).filterIsInstance<OrgMomentsFragment.ContentListFragment>().single()
        // Only the seeded moment shows in the 图文 list.
        assertEquals(listOf("新款图片上架"), list.data.map { it.dynamicInfo.content })
        val button = home.requireView().findViewById<ViewGroup>(R.id.layoutHomeBottom).getChildAt(0) as CustomBgButton
        assertEquals("AI带货", button.text.toString())
        // Exactly one floating view is added to the home.
        assertEquals(1, home.requireView().findViewById<ViewGroup>(R.id.layoutHomeFloat).childCount)
        val live = modules.filterIsInstance<HomeDiyLiveView>().single()
        assertEquals("开业直播", live.findViewById<TextView>(R.id.tvLiveTitle).text.toString())
        val promote = modules.filterIsInstance<StaffLivingPromoteView>().single()
        // The two texts are joined and compared as one string; the counts are 0 because nothing
        // was seeded for them.
        assertEquals("新拉观众: 0  |  选素材推广(0)", "${promote.findViewById<TextView>(R.id.tvNewAudience).text}${promote.findViewById<TextView>(R.id.btnRelativeMoment).text}")
        val tiles = tiles(modules)
        // Titles are compared in grid order, so a reordered grid fails here.
        assertEquals(listOf("AI带货", "推广赚钱", "红包请达人", "私域获客", "名片"), tiles.keys.toList())

        CoreTestSupport.click(tiles.getValue("AI带货"))
        // nextStartedActivity hands back the intent without running the native page.
        val native = shadowOf(main).nextStartedActivity
        assertEquals(StaffAiShop10034::class.java.name, native.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))

        CoreTestSupport.click(tiles.getValue("名片"))
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra(WebActivity.EXTRA_URL)!!.endsWith("/h5/card/card.html#/businessCard"))

        // Unlike the tiles above, this one is run, so its Compose content exists for the check at
        // the end.
        CoreTestSupport.click(tiles.getValue("推广赚钱"))
        val promotion = CoreTestSupport.started(main) as CommonAct
        assertTrue(promotion.supportFragmentManager.fragments.any { it is StaffPromotion10036 })
        compose.onNodeWithText("推广赚钱").assertExists()
    }

    /** The home built again (the screen recreated) keeps one navigation bar: the one in its page. */
    @Test
    fun recreatedHomeKeepsOneNavigationBar() {
        CoreTestSupport.signIn("13800000501")
        // The controller is kept so the same screen can be recreated.
        val screen = Robolectric.buildActivity(YCMainActivity::class.java).setup()
        homeModules(screen.get())
        // Recreating builds the activity again; the second homeModules call reads the home of the
        // new activity.
        screen.recreate()
        val modules = homeModules(screen.get())
        val bars = (screen.get().currentFragment as HomeFragment).childFragmentManager.fragments.filterIsInstance<IntegratedNavigationBarFra>()
        // Exactly one bar remains after recreation, and it is still hosted by one of the page's
        // modules.
        assertEquals(1, bars.size)
        assertTrue(modules.any { it === bars.single().requireView().parent })
    }

    /** The owner's card, loaded again once the VIP has run out, no longer shows its expiry date. */
    @Test
    fun lapsedVipCardLosesTheExpiryDate() {
        CoreTestSupport.signIn("13800000509")
        // The VIP is set to expire one day (86,400,000 ms) from now, and the info is fetched
        // before the card is built.
        StubServer.setVip("13800000509", OwnInfo.VIP_BASIS_YEAR, System.currentTimeMillis() + 86_400_000L)
        AccountHelper.getPersonalInfo().blockingFirst()
        val card = homeModules(CoreTestSupport.mainScreen()).filterIsInstance<UserInfoView>().single()
        val expiry = card.findViewById<TextView>(R.id.tvVipState)
        assertTrue(expiry.text.startsWith("会员有效期至"))
        // Moves the expiry to one day ago. The fetch and loadData that follow make the same card
        // rebuild from the new info.
        StubServer.setVip("13800000509", OwnInfo.VIP_BASIS_YEAR, System.currentTimeMillis() - 86_400_000L)
        AccountHelper.getPersonalInfo().blockingFirst()
        card.loadData()
        ShadowLooper.idleMainLooper()
        assertEquals("VIP已过期，续费享福利", card.findViewById<TextView>(R.id.tvSeeVip).text.toString())
        // The expiry text is emptied rather than kept from the earlier load.
        assertEquals("", expiry.text.toString())
        assertEquals(android.view.View.GONE, card.findViewById<android.view.View>(R.id.line_vertical).visibility)
    }

    @Test
    fun adminHomeNamesTheShopAndItsModuleCardsOpenTheirNativePages() {
        // The first account signs in to the second's shop with role 5, 管理员, so the shop name shown
        // is the second number.
        CoreTestSupport.signInToShop("13800000504", "13800000505", 5, "管理员")
        val main = CoreTestSupport.mainScreen()
        val modules = homeModules(main)

        assertEquals("13800000505", modules.filterIsInstance<ShopInfoView>().single().tvShopName.text.toString())
        CoreTestSupport.click(modules.filterIsInstance<DiyLiveListView>().single())
        // The live module starts LiveCenterActivity, and the WeChat module starts CommonAct
        // hosting WechatAppManagerFragment.
        assertEquals(LiveCenterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        CoreTestSupport.click(modules.filterIsInstance<RegisterWechatAppView>().single())
        assertEquals(WechatAppManagerFragment::class.java.name, shadowOf(main).nextStartedActivity.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
        CoreTestSupport.click(modules.filterIsInstance<GoodsManagerView>().single())
        // The goods page is run so its title can be read after idling.
        val goods = CoreTestSupport.started(main)
        ShadowLooper.idleMainLooper()
        assertEquals("商品管理", goods.findViewById<TextView>(R.id.txt_title).text.toString())
    }

    @Test
    fun staffHomeShowsTheRunningTasksBarWithItsQuotas() {
        // now is taken once, so the task runs from one minute ago to one day ahead.
        val now = System.currentTimeMillis()
        CoreTestSupport.signIn("13800000507")
        // The owner posts a task with one promote target and a quota of 10. The staff account then
        // joins that owner's shop.
        CoreTestSupport.postTask("门店拉新", now - 60_000L, now + 86_400_000L,
            TaskTarget().setTargetType(TaskTarget.TARGETTYPE_PROMOTE).setGroupNo(1).setName("分享人数").setQuotaTarget(10L))
        CoreTestSupport.signInToShop("13800000508", "13800000507", 4, "员工")
        val main = CoreTestSupport.mainScreen()
        ShadowLooper.idleMainLooper()
        val bar = (main.currentFragment as HomeFragment).requireView().findViewById<ViewGroup>(R.id.taskFloatView)

        // Each of the task name, target name, done count 0 and quota 10 must show exactly once in
        // the bar.
        listOf("门店拉新", "分享人数", "0", "10").forEach { assertEquals(it, 1, CoreTestSupport.shown(bar, it).size) }
    }

    @Test
    fun staffHomeHasTheStaffTilesOpenedByTheStaffHelper() {
        CoreTestSupport.signInToShop("13800000503", "13800000502", 4, "员工")
        val main = CoreTestSupport.mainScreen()
        val modules = homeModules(main)

        assertTrue(modules.any { it is StaffDataStatisticsView })
        val tiles = tiles(modules)
        // The staff page has 27 tiles.
        assertEquals(27, tiles.size)

        CoreTestSupport.click(tiles.getValue("我的会话"))
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ConversationFragment::class.java.name, started.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
    }

    /** A staff member's task card shows the red packets' reward in its bottom row. */
    @Test
    fun staffTaskCardShowsTheRewardAmount() {
        // The card is built directly on a plain FragmentActivity with an empty attribute set,
        // outside the home page.
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val card = StaffTaskDataView(activity, Robolectric.buildAttributeSet().build())
        // A reward amount of 1250 is expected to show as 12.5元, that is 1250 / 100.
        card.updateView(StaffTaskRewardRemain().setTask(1).setTargetNum(3).setCompleteNum(0).setExpectReward(0L).setRewardAmount(1250L))
        assertEquals(android.view.View.VISIBLE, card.findViewById<android.view.View>(R.id.layoutBottom).visibility)
        assertEquals("12.5元", card.findViewById<TextView>(R.id.tvRewardStatistics).text.toString().trim())
    }
}
