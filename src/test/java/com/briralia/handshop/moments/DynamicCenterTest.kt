/*
 * Robolectric tests of the material centre, DynamicCenterTabFra, shown in CommonAct with its rows
 * drawn in Compose and its tabs, pager and dialogs in Views. Each test seeds moments, categories,
 * products or lives through MomentsTestSupport or CoreTestSupport, opens the centre with
 * myMaterials(), and checks rows with the Compose rule and dialogs and pages through their views.
 * Several tests sign a staff number in to the shop with role 4 first, so the centre works on the
 * shop's store. Saves are checked through what StubServer kept, started pages through the next
 * started intent, and one test wraps HttpApiService.api in a proxy to record the tab requests.
 */
package com.briralia.handshop.moments

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.MomentCenterActivity
import com.briralia.handshop.activity.LiveAssistantAct
import com.briralia.handshop.activity.LiveSettingAct
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.distribution.DistributorRecordDataActivity
import com.briralia.handshop.activity.distribution.ProductDistriJoinMaterialActivity
import com.briralia.handshop.fragment.ZeroDollarActivityDetailFragment
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.release_moment.view.ReleaseDynamicComposeFra
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.briralia.handshop.moment_center.view.SelectCategoryDialog
import com.briralia.handshop.fragment.dynamic.DynamicListFragment
import com.briralia.handshop.activity.RelativeDynamicContentFra
import com.briralia.handshop.fragment.PromoteProductsFra
import com.briralia.handshop.moments.MomentsTestSupport.fragment
import com.briralia.handshop.http.ApiService
import com.briralia.handshop.http.HttpApiService
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.release_moment.view.BossStoreListDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** The material centre: the account's moments listed under its own tab. */
@RunWith(RobolectricTestRunner::class)
class DynamicCenterTest {

    /**
     * An empty Compose rule launches nothing; it reaches the Compose rows of whatever CommonAct
     * the test started.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    /**
     * Opens the centre from a fresh main screen with its configuration picked automatically, then
     * waits until Compose is idle, so the first list is drawn before any check.
     */
    private fun myMaterials(): CommonAct {
        val main = MomentsTestSupport.main()
        DynamicCenterTabFra.startWithAutoConfigDiyInfo(main)
        return MomentsTestSupport.next(main, CommonAct::class.java).also { compose.waitForIdle() }
    }

    @Test
    fun keptMomentIsListedUnderMyMaterials() {
        MomentsTestSupport.seed("addMoment", "contentOfType" to "春茶上新", "content" to "明前龙井到店")
        MomentsTestSupport.seed("addMoment", "contentOfType" to "秋茶预告", "content" to "铁观音")
        // A material shared with the shop (kept under the shared tab).
        MomentsTestSupport.seed("addMoment", "contentOfType" to "共享茶具", "content" to "紫砂壶", "queryType" to 4, "momentType" to 5, "isFree" to true)
        // The only category, 茶具 under material type 3, is the one the sync dialog later offers
        // first.
        MomentsTestSupport.seed("addCategory", "name" to "茶具", "materialTypeId" to 3)
        val page = myMaterials()
        val tabs = page.findViewById<TabLayout>(R.id.tabQueryType)
        // The centre must open on the 我的素材 tab, whatever its position.
        assertEquals("我的素材", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        compose.onNodeWithText("春茶上新").assertExists()
        compose.onNodeWithText("共享茶具").assertDoesNotExist()

        // A search lists the moments that name its keyword.
        page.fragment<DynamicCenterTabFra>().childFragmentManager.fragments.filterIsInstance<DynamicListFragment>().single()
            .startSearch("龙井", null)
        compose.waitForIdle()
        compose.onNodeWithText("春茶上新").assertExists()
        compose.onNodeWithText("秋茶预告").assertDoesNotExist()

        // The shared tab lists the shared material, with its sync count.
        tabs.getTabAt(1)!!.select()
        compose.waitForIdle()
        compose.onNodeWithText("共享茶具").assertExists()
        compose.onNodeWithText("同步0次").assertExists()

        // Synced into a category: the sync is counted on the shared material and its copy is the account's own.
        compose.onNodeWithText("同步").performClick()
        MomentsTestSupport.idle()
        // The first child of the category list is 茶具, the only category seeded.
        MomentsTestSupport.click(page.fragment<SelectCategoryDialog>().requireView().findViewById<LinearLayout>(R.id.layoutCategories).getChildAt(0))
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast())
        tabs.getTabAt(0)!!.select()
        compose.waitForIdle()
        // After the sync the shared material also appears on the own tab, as the account's own
        // copy.
        compose.onNodeWithText("共享茶具").assertExists()
        tabs.getTabAt(1)!!.select()
        compose.waitForIdle()
        // Selecting the shared tab again reloads it, and the sync count has gone from 0 to 1.
        compose.onNodeWithText("同步1次").assertExists()
    }

    @Test
    fun sharedMaterialAlreadySyncedCannotBeSyncedAgain() {
        // isSync true seeds a shared material already synced, whose 同步 button must be disabled.
        MomentsTestSupport.seed("addMoment", "contentOfType" to "共享茶具", "content" to "紫砂壶", "queryType" to 4, "momentType" to 5, "isFree" to true, "isSync" to true)
        val tabs = myMaterials().findViewById<TabLayout>(R.id.tabQueryType)
        tabs.getTabAt(1)!!.select()
        compose.waitForIdle()
        compose.onNodeWithText("同步").assertIsNotEnabled()
    }

    @Test
    fun momentDeletedThroughItsMoreMenuLeavesTheList() {
        MomentsTestSupport.seed("addMoment", "contentOfType" to "旧款清仓", "content" to "最后三件")
        val page = myMaterials()
        compose.onNodeWithText("更多").performClick()
        // The 更多 menu is a PopupWindow, found through the application shadow's latest popup, and
        // its list must be laid out before its rows exist.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        menu.measure(0, 0); menu.layout(0, 0, 400, 400)
        // The first menu entry is the one this test expects to delete the moment.
        MomentsTestSupport.click(menu.findViewHolderForAdapterPosition(0)!!.itemView)
        val confirm = page.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
        MomentsTestSupport.click(confirm.requireView().findViewById(R.id.simpleDialogConfirm))
        compose.onNodeWithText("旧款清仓").assertDoesNotExist()
        // Once deleted, nothing of type moment is kept for the phone, so the row's disappearing is
        // not just a local change.
        assertTrue(StubServer.kept(MomentsTestSupport.PHONE, "moment").isEmpty())
    }

    /** A staff member's centre is of its store: a store material reads its visits and offers 同步, an empty 我的素材 去发布素材; a picked store is recorded. */
    @Test
    fun staffMemberWorksOnItsStoresMaterials() {
        // The staff number is signed in to the shop of MomentsTestSupport.PHONE with role 4; later
        // checks read the store id from that shop's account.
        CoreTestSupport.signInToShop("13800000809", MomentsTestSupport.PHONE, 4, "员工")
        // A store material (queryType 3) with 7 views, which the second tab should show as 7人访问.
        MomentsTestSupport.seed("addMoment", "contentOfType" to "门店新品", "queryType" to 3, "momentType" to 5, "viewNum" to 7)
        val page = myMaterials()
        // The staff member's own tab has nothing on it, so its empty state offers 去发布素材 once.
        assertEquals(1, CoreTestSupport.shown(page.window.decorView, "去发布素材").size)
        page.findViewById<TabLayout>(R.id.tabQueryType).getTabAt(1)!!.select()
        compose.onNodeWithText("7人访问", substring = true).assertExists()
        compose.onNodeWithText("同步到我的素材").performClick()
        MomentsTestSupport.idle()
        val confirm = page.fragment<SimpleDialog>()
        assertEquals(1, CoreTestSupport.shown(confirm.requireView(), "是否进行同步？").size)
        MomentsTestSupport.click(confirm.requireView().findViewById(R.id.simpleDialogConfirm))
        // After confirming 是否进行同步？ the row's button must read 已同步.
        compose.onNodeWithText("已同步").assertExists()
        MomentsTestSupport.click(page.findViewById(R.id.tvStore))
        // The first store in the store list is picked, and its id must be what is kept as the
        // staff number's lastOrgId.
        MomentsTestSupport.click(page.fragment<BossStoreListDialog>().requireView().findViewById<LinearLayout>(R.id.layoutStores).getChildAt(0))
        assertEquals(StubServer.account(MomentsTestSupport.PHONE).path("orgId").asLong(),
            StubServer.kept("13800000809", "stafflastorg").single().path("lastOrgId").asLong())
    }

    /** Each source tab asks for the material types of its own source, of the store a staff member works on. */
    @Test
    fun eachSourceTabAsksForTheMaterialTypesOfItsSourceAndStore() {
        CoreTestSupport.signInToShop("13800000809", MomentsTestSupport.PHONE, 4, "员工")
        val asked = mutableListOf<JsonNode>()
        val api = HttpApiService.api
        // The proxy records the first argument of each getMomentTabList call as a Jackson tree and
        // forwards every call to the real api; args is null for methods without parameters, hence
        // the empty array.
        HttpApiService.api = java.lang.reflect.Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, method, args ->
            if (method.name == "getMomentTabList") asked.add(ObjectMapper().valueToTree(args[0]))
            method.invoke(api, *(args ?: emptyArray()))
        } as ApiService
        val page = myMaterials()
        page.findViewById<TabLayout>(R.id.tabQueryType).getTabAt(1)!!.select()
        MomentsTestSupport.idle()
        // The real api is put back before the checks, so later calls in this test are not
        // recorded.
        HttpApiService.api = api
        val store = StubServer.account(MomentsTestSupport.PHONE).path("orgId").asLong()
        // Exactly two requests are expected, in tab order: the 我的素材 type and then the store type,
        // both with the shop's org id as bossOrgId.
        assertEquals(listOf(DynamicCenterTabFra.QueryType.QUERY_TYPE_MY.type to store, DynamicCenterTabFra.QueryType.QUERY_TYPE_STORE.type to store),
            asked.map { it.path("queryType").asInt() to it.path("bossOrgId").asLong() })
    }

    /** A staff member's 我的素材 rows: 访问 (a member's only), the related link, 0元购, 推广 and 下载 each open their page or do their job. */
    @Test
    fun staffMaterialRowTapsOpenTheirPages() {
        CoreTestSupport.signInToShop("13800000809", MomentsTestSupport.PHONE, 4, "员工")
        // Product 42 is seeded so that the moment's productId resolves to 白瓷茶壶 on the zero-buy
        // detail page.
        MomentsTestSupport.seed("saveProduct", "id" to 42, "name" to "白瓷茶壶", "retailPrice" to 128, "status" to 1)
        val now = System.currentTimeMillis()
        // The zero-buy window started a minute ago and ends a day later, so the row reads 活动进行中;
        // seed returns the new moment's id, which the visit URL and the share info must carry.
        val id = CoreTestSupport.seed("addMoment", """{"contentOfType":"明前龙井","enableDistr":1,"viewNum":3,"isSelectShop":true,"productId":42,
            "zeroYuanBuy":{"isOpen":2,"needInviteNumber":3,"startTime":${now - 60_000},
            "endTime":${now + 86_400_000},"stock":20,"buyLimit":1},"marketingInfo":{"id":41,"title":"春茶节"}}""")
        // A second own material, of type 10 with a file address, is seeded beside the first.
        CoreTestSupport.seed("addMoment", """{"contentOfType":"价目表","momentType":10,"fileAddress":"poster/coupon-example-1.png","isSelectShop":true}""")
        val page = myMaterials()
        // Taps the first node containing the text, idles, and returns the intent started from the
        // page, or null when the tap started nothing.
        fun tap(text: String): Intent? {
            compose.onNodeWithText(text, substring = true).performClick()
            MomentsTestSupport.idle()
            return shadowOf(page).nextStartedActivity
        }
        // The tap must have started an activity with a URL extra, otherwise the !! throws.
        fun url(text: String) = tap(text)!!.getStringExtra(WebActivity.EXTRA_URL)!!
        // Before the staff number has a membership, tapping 3访问 starts nothing.
        assertEquals(null, tap("3访问"))
        StubServer.setVip("13800000809", OwnInfo.VIP_BASIS_YEAR, System.currentTimeMillis() + 86_400_000L)
        // The personal info is fetched again so the app sees the year membership that expires a
        // day later.
        AccountHelper.getPersonalInfo().subscribe()
        // The visit URL opens the customer page for this moment, with busId equal to its id.
        assertTrue(url("3访问").let { it.contains("#/customer") && it.contains("busId=$id") })
        assertTrue(url("春茶节").let { it.contains("#/activityDetail") && it.contains("activityId=41") })
        val zeroBuy = tap("活动进行中")!!
        assertEquals(ZeroDollarActivityDetailFragment::class.java.name, zeroBuy.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
        // The page opens on its title and the 0元购 the moment was kept with; its 数据 opens the activity's data.
        val detail = Robolectric.buildActivity(CommonAct::class.java, zeroBuy).setup().get().also { MomentsTestSupport.idle() }
        // The detail list must be laid out before its rows, such as the product name, can be
        // found.
        detail.findViewById<RecyclerView>(R.id.recycleView).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        assertEquals(1, CoreTestSupport.shown(detail.window.decorView, "活动详情").size)
        assertEquals(1, CoreTestSupport.shown(detail.window.decorView, "白瓷茶壶").size)
        MomentsTestSupport.click(detail.findViewById(R.id.tvStatistics))
        // The statistics tap is followed the same way, by building the activity from the intent it
        // started.
        val data = Robolectric.buildActivity(CommonAct::class.java, shadowOf(detail).nextStartedActivity).setup().get().also { MomentsTestSupport.idle() }
        assertEquals(1, CoreTestSupport.shown(data.window.decorView, "活动数据").size)
        tap("推广")
        // 推广 fills the ShareInfo instance with this moment's id; no activity check is made.
        assertEquals(id, ShareInfo.getInstance().id)
        tap("下载")
        // 下载 is checked only by its 下载成功 toast.
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast())
    }

    /** An owner's 我的素材 row's N人参与推广 opens its promotion records; 直播助手's 关联素材 row's 编辑 opens the editor. */
    @Test
    fun ownerMaterialRowsOpenPromotionRecordsAndEditor() {
        // distrCount 2 is what the row should show as 2人参与推广, and seed returns the moment id the
        // records page must receive.
        val id = MomentsTestSupport.seed("addMoment", "contentOfType" to "明前龙井", "enableDistr" to 1, "distrCount" to 2)
        val page = myMaterials()
        compose.onNodeWithText("2人参与推广", substring = true).performClick()
        val records = shadowOf(page).nextStartedActivity
        assertEquals(DistributorRecordDataActivity::class.java.name, records.component!!.className)
        // The records page gets the moment id under data_id; the default of 0 makes a missing
        // extra fail.
        assertEquals(id, records.getLongExtra("data_id", 0))

        val live = MomentsTestSupport.seed("liveCreate", "name" to "春季上新")
        CoreTestSupport.seed("addMoment", """{"content":"直播同款","relateLiveId":$live}""")
        // The assistant is started with empty handlers, so an error from the start stream is
        // ignored here.
        LiveAssistantAct.start(page, live).subscribe({}, {})
        val assistant = MomentsTestSupport.next(page, LiveAssistantAct::class.java)
        CoreTestSupport.tapText(assistant.window.decorView, "关联素材")
        val materials = MomentsTestSupport.next(assistant, ProductDistriJoinMaterialActivity::class.java)
        // The material list must be measured and laid out before its 编辑 text can be found and
        // tapped.
        CoreTestSupport.tapText(materials.recycleView.apply { measure(0, 0); layout(0, 0, 1080, 1920) }, "编辑")
        // 编辑 opens a CommonAct whose fragment class is the release editor.
        assertEquals(ReleaseDynamicComposeFra::class.java.name, shadowOf(materials).nextStartedActivity.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
    }

    /** A material released with the shop's live links it: the owner's tap tells it 不能观看自己的直播间, its staff member's opens the live. */
    @Test
    fun materialsLiveLinkOpensTheShopsLiveForItsStaff() {
        val live = CoreTestSupport.seed("liveCreate", """{"name":"春季上新"}""")
        CoreTestSupport.seed("addMoment", """{"content":"直播同款","relateLiveId":$live}""")
        // The owner's centre opens on a moment linked to the owner's own live.
        myMaterials()
        compose.onNodeWithText("春季上新", substring = true).performClick()
        // For the owner the link only shows the toast and does not open the live.
        assertEquals("不能观看自己的直播间", ShadowToast.getTextOfLatestToast())
        // The staff number signs in, and a second moment linked to the same live is seeded for it.
        CoreTestSupport.signInToShop("13800000809", MomentsTestSupport.PHONE, 4, "员工")
        CoreTestSupport.seed("addMoment", """{"content":"直播同款","relateLiveId":$live}""")
        val page = myMaterials()
        // The owner's page is still open: the staff member's row holds the second link.
        compose.onAllNodesWithText("春季上新", substring = true).assertCountEquals(2).onLast().performClick()
        MomentsTestSupport.idle()
        // The staff member's tap opens LiveSettingAct with LIVE_ID set to the seeded live's id.
        assertEquals(listOf(LiveSettingAct::class.java.name, live),
            shadowOf(page).nextStartedActivity.let { listOf(it.component!!.className, it.getLongExtra("LIVE_ID", 0)) })
    }

    /** A material type's page: 全部 and each category with its count, each a list of its own materials. */
    @Test
    fun materialTypeIsNarrowedToACategory() {
        // Material type 3 gets two categories; 明前白茶 is in 白茶, while 紫砂壶 has no category, so it
        // counts only toward 全部, which gives the labels 白茶(1) and 茶具(0).
        MomentsTestSupport.seed("addMomentTab", "id" to 3, "typeName" to "图文")
        val tea = MomentsTestSupport.seed("addCategory", "name" to "白茶", "materialTypeId" to 3)
        MomentsTestSupport.seed("addCategory", "name" to "茶具", "materialTypeId" to 3)
        MomentsTestSupport.seed("addMoment", "contentOfType" to "明前白茶", "materialTypeId" to 3, "firstCategoryId" to tea)
        MomentsTestSupport.seed("addMoment", "contentOfType" to "紫砂壶", "materialTypeId" to 3)
        val page = myMaterials()
        assertEquals(listOf(1, 1, 1), listOf("全部", "白茶(1)", "茶具(0)").map { CoreTestSupport.shown(page.window.decorView, it).size })
        // Moving the pager to index 1 makes that page create its list fragment; the list is picked
        // below by its request's category rather than by position.
        page.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        MomentsTestSupport.idle()
        // The centre's single child fragment holds one list fragment per category page.
        val lists = page.fragment<DynamicCenterTabFra>().childFragmentManager.fragments.single().childFragmentManager.fragments
        // The 白茶 list must hold only 明前白茶, leaving out the uncategorized 紫砂壶.
        assertEquals(listOf("明前白茶"), lists.filterIsInstance<DynamicListFragment>().single { it.momentListReq.firstCategoryId == tea }
            .adapter.data.map { it.contentOfType })
    }

    @Test
    fun materialManageOpensOnTheGivenType() {
        MomentsTestSupport.seed("addMomentTab", "id" to 3, "typeName" to "图文")
        MomentsTestSupport.seed("addMomentTab", "id" to 5, "typeName" to "视频")
        val main = MomentsTestSupport.main()
        // The centre is asked to open on material type 5.
        MomentCenterActivity.start(5L)
        val page = MomentsTestSupport.next(main, MomentCenterActivity::class.java)
        val centre = page.supportFragmentManager.fragments.filterIsInstance<DynamicCenterTabFra>().single()
        // The centre's request must carry type 5 together with the 我的素材 query type.
        assertEquals(5L, centre.momentListReq.materialTypeId)
        assertEquals(DynamicCenterTabFra.QueryType.QUERY_TYPE_MY.type, centre.momentListReq.queryType)
    }

    @Test
    fun myMaterialsTileShowsOnlyItsOwnTab() {
        val main = MomentsTestSupport.main()
        // Starting with only the 我的素材 query type leaves one tab, and the tab bar is hidden.
        DynamicCenterTabFra.startWithDiyInfo(main, DynamicCenterTabFra.QueryType.QUERY_TYPE_MY.type)
        val page = MomentsTestSupport.next(main, CommonAct::class.java)
        val tabs = page.findViewById<TabLayout>(R.id.tabQueryType)
        assertEquals(1, tabs.tabCount)
        assertEquals(android.view.View.GONE, tabs.visibility)
    }

    /** 分佣商品's live card: 选素材推广 lists the materials related to the live on air. */
    @Test
    fun liveCardListsTheMaterialsRelatedToTheLive() {
        // status 2 seeds a live on air, the state the card needs for 选素材推广.
        val liveId = MomentsTestSupport.seed("liveCreate", "name" to "春茶直播", "status" to 2)
        // The related moment is added straight through the api so that its id can be read from the
        // response data.
        val momentId = HttpApiService.api.addMoment(DynamicInfo().apply { content = "直播同款白茶"; momentType = 5 })
            .blockingFirst().data!!.path("id").asLong()
        // This moment is never related to the live, so it must not be listed.
        MomentsTestSupport.seed("addMoment", "content" to "未关联的素材")
        // The relation is made through the api before the products page opens, so the first load
        // of the list already sees it.
        HttpApiService.api.liveRelateMoment(mapOf("liveId" to liveId, "momentIds" to listOf(momentId))).blockingFirst()
        val main = MomentsTestSupport.main()
        PromoteProductsFra.start(main)
        val products = MomentsTestSupport.next(main, CommonAct::class.java)
        // Under the tests' synchronous Rx the card's first answer lands before its binding is set: load it again.
        products.fragment<PromoteProductsFra>().loadBossLiveData()
        // QMUI's click is ignored within 200 ms of the (test clock's) start.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        // The button is clicked only after the looper has run 300 ms.
        MomentsTestSupport.click(products.findViewById(R.id.btnRelativeMoment))

        val page = MomentsTestSupport.next(products, CommonAct::class.java)
        // The list is the MFragment nested inside RelativeDynamicContentFra.
        val list = page.supportFragmentManager.fragments.filterIsInstance<RelativeDynamicContentFra>().single()
            .childFragmentManager.fragments.filterIsInstance<RelativeDynamicContentFra.MFragment>().single()
        // Only the material related to the live is listed, read through each row's dynamicInfo.
        assertEquals(listOf("直播同款白茶"), list.adapter.data.map { (it as com.briralia.handshop.modle.Res.AllMomentInfo).dynamicInfo?.content })
    }
}
