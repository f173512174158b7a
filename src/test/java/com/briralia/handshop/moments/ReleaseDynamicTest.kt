/*
 * Drives the moment release page end to end under Robolectric. Each test seeds StubServer, then
 * opens the page the way one caller does: ReleaseDynamicComposeFra.start, the live assistant's
 * 关联素材, the material centre's 去发布素材 or 编辑, or NewReleaseDynamicActivity's picker. It fills the
 * page through compose queries and checks what StubServer.kept recorded for the account.
 * Activities the app starts are built by hand from ShadowActivity's next started intent, and their
 * results are returned with receiveResult. Each step is therefore tap, build, act, hand back,
 * idle. The private helpers share that pattern for pictures, categories, related content, and the
 * centre's 编辑 and 取消关联. One compose rule serves every activity, so finished pages are destroyed to
 * keep text matches unique.
 */
package com.briralia.handshop.moments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.zhihu.matisse.Matisse
import java.io.File
import android.widget.LinearLayout
import android.view.View
import android.widget.EditText
import java.util.concurrent.TimeUnit
import com.briralia.handshop.activity.LiveAssistantAct
import com.briralia.handshop.activity.distribution.ProductDistriJoinMaterialActivity
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.briralia.handshop.R
import com.kyleduo.switchbutton.SwitchButton
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.moment_center.view.SelectCategoryDialog
import com.briralia.handshop.moments.MomentsTestSupport.fragment
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.briralia.handshop.vm.PageType
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.fragment.SelectRelationActivityFragment
import com.briralia.handshop.fragment.SelectRelationContentFragment
import com.briralia.handshop.fragment.SelectRelationCustomPageFragment
import com.briralia.handshop.fragment.SelectRelationGoodsFragment
import com.briralia.handshop.fragment.SelectRelationLiveFragment
import com.briralia.handshop.release_moment.view.BossStoreListDialog
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.NewReleaseDynamicActivity
import com.briralia.handshop.dialog.ReleaseMaterialDialog
import com.briralia.handshop.fragment.ZeroBuySettingFragment
import com.briralia.handshop.modle.ZeroDollarActivityInfo
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.release_moment.view.ReleaseDynamicComposeFra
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
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import com.briralia.handshop.Config
import java.net.URI

/** Releasing a moment on the release page, as its callers open it; the server keeps what was typed and picked. */
@RunWith(RobolectricTestRunner::class)
class ReleaseDynamicTest {

    /**
     * An empty rule finds the compose content of every activity the tests build, which is why
     * pages are destroyed once done.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    @Test
    fun typedMomentIsReleasedAndGivenBack() {
        // seed returns the category id, compared with firstCategoryId below; type 3 matches the
        // default tab's category list.
        val categoryId = MomentsTestSupport.seed("addCategory", "name" to "白茶", "materialTypeId" to 3)
        // The product 42, as its release keeps it (白瓷茶壶 at 128).
        MomentsTestSupport.seed("saveProduct", "id" to 42, "name" to "白瓷茶壶", "retailPrice" to 128, "status" to 1)
        val main = MomentsTestSupport.main()
        // As the product's "join material" page opens it: the moment is related to the product.
        val results = ReleaseDynamicComposeFra.start(main, productId = 42L).test()
        // Kept as a controller so the page can be destroyed before the centre is opened.
        val opened = Robolectric.buildActivity(CommonAct::class.java, shadowOf(main).nextStartedActivity).setup()
        val page = opened.get()
        // The first settable node is the moment's text field.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("新到一批白茶")
        pickPicture(page, "上传图片")
        pickFirstCategory(page)
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()

        val kept = StubServer.kept(MomentsTestSupport.PHONE, "moment").single()
        assertEquals("新到一批白茶", kept.path("content").asText())
        // pickFirstCategory picks the only seeded category, so its id is what the moment carries.
        assertEquals(categoryId, kept.path("firstCategoryId").asLong())
        // productId 42 comes from the start argument alone; no product was picked on the page.
        assertEquals(42L, kept.path("productId").asLong())
        assertEquals(1, kept.path("imgUrls").size())
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The page hands the saved moment back in its result under the key dynamicInfo.
        val info = shadowOf(page).resultIntent.getSerializableExtra("dynamicInfo") as DynamicInfo
        assertEquals("新到一批白茶", info.content)
        // The TestObserver from start() must have received no error from the page's result.
        results.assertNoErrors()
        // It comes back in the material centre's list.
        opened.destroy()
        // The centre lists the account's materials from the server, so the moment is found there
        // after release.
        DynamicCenterTabFra.startWithAutoConfigDiyInfo(main)
        val centre = MomentsTestSupport.next(main, CommonAct::class.java)
        compose.onNodeWithText("新到一批白茶").assertExists()
        // Listed with its related product.
        compose.onNodeWithText("白瓷茶壶", substring = true).assertExists()
        // 编辑 shows the product in 关联内容, and 保存 keeps it.
        val edit = editFromCentre(centre)
        // Exactly one view on the edit page shows the product name under 关联内容.
        assertEquals(1, shown(edit.get(), "白瓷茶壶"))
        compose.onNodeWithText("保存").performClick()
        MomentsTestSupport.idle()
        // Saving the edit updates the same moment: still one kept moment, still with product 42.
        assertEquals(42L, StubServer.kept(MomentsTestSupport.PHONE, "moment").single().path("productId").asLong())
        // Destroyed so its compose text is not matched again alongside the next edit page.
        edit.destroy()
        // 取消关联 then 保存: the list's row no longer reads 白瓷茶壶, and 编辑 shows no product.
        cancelRelationFromCentre(centre)
        compose.onNodeWithText("新到一批白茶").assertExists()
        compose.onNodeWithText("白瓷茶壶", substring = true).assertDoesNotExist()
        // A fresh edit page loaded from the server no longer shows the product.
        assertEquals(0, shown(editFromCentre(centre).get(), "白瓷茶壶"))
    }

    /** 编辑's 取消关联 → 保存 on a material related to a live: its row no longer links the live, nor does the live list it. */
    @Test
    fun cancelledRelationLeavesTheLive() {
        val categoryId = MomentsTestSupport.seed("addCategory", "name" to "白茶", "materialTypeId" to 3)
        val live = MomentsTestSupport.seed("liveCreate", "name" to "春季上新")
        // The moment is sent through the API directly, with relateLiveId set to the seeded live,
        // so no release page is needed.
        HttpApiService.api.addMoment(DynamicInfo().apply {
            content = "直播同款白茶"; momentType = 5; firstCategoryId = categoryId; imgUrls = listOf("https://example.com/tea.png")
            relateLiveId = live
        }).blockingFirst()
        val main = MomentsTestSupport.main()
        DynamicCenterTabFra.startWithAutoConfigDiyInfo(main)
        val centre = MomentsTestSupport.next(main, CommonAct::class.java)
        // The centre row names the related live, which is checked to disappear after cancelling.
        compose.onNodeWithText("春季上新", substring = true).assertExists()
        cancelRelationFromCentre(centre)
        compose.onNodeWithText("春季上新", substring = true).assertDoesNotExist()
        // The error consumer keeps a failed launch from surfacing as an unhandled Rx error.
        LiveAssistantAct.start(main, live).subscribe({}, {})
        val assistant = MomentsTestSupport.next(main, LiveAssistantAct::class.java)
        CoreTestSupport.tapText(assistant.window.decorView, "关联素材")
        // The live's related materials list is empty once the relation is cancelled.
        assertEquals(0, MomentsTestSupport.next(assistant, ProductDistriJoinMaterialActivity::class.java).adapter.data.size)
    }

    /**
     * A video released from 直播助手's 关联素材 → 添加素材 → 视频, related to 白瓷茶壶: on 编辑 its 0元购 row opens 0元购设置,
     * what that sets shows on the row, 保存 sends it with the moment and the next 编辑 shows it again.
     */
    @Test
    fun videoZeroBuySetOnItsRowIsSavedWithTheMoment() {
        MomentsTestSupport.seed("addCategory", "name" to "白茶", "materialTypeId" to 3)
        MomentsTestSupport.seed("saveProduct", "id" to 42, "name" to "白瓷茶壶", "retailPrice" to 128, "status" to 1)
        val main = MomentsTestSupport.main()
        // The live id comes straight from seed, so the assistant opens on that live.
        LiveAssistantAct.start(main, MomentsTestSupport.seed("liveCreate", "name" to "春季上新")).subscribe({}, {})
        val assistant = MomentsTestSupport.next(main, LiveAssistantAct::class.java)
        CoreTestSupport.tapText(assistant.window.decorView, "关联素材")
        val materials = MomentsTestSupport.next(assistant, ProductDistriJoinMaterialActivity::class.java)
        CoreTestSupport.tapText(materials.window.decorView, "添加素材")
        CoreTestSupport.tapText(materials.fragment<ReleaseMaterialDialog>().requireView(), "视频")
        // The release page is started by the materials page, so its intent is read from there.
        val opened = Robolectric.buildActivity(CommonAct::class.java, shadowOf(materials).nextStartedActivity).setup()
        val page = opened.get()
        // The release page opens on 图文 (its start hands it no type): its 视频 tab.
        compose.onNodeWithText("视频").performClick()
        // The first settable node is the text field on the 视频 tab as well.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("一壶好茶")
        pickPicture(page, "上传视频", video = true)
        // 关联内容 starts the picker for a result; its class is read from the intent rather than named
        // here.
        compose.onNodeWithText("关联内容").performClick()
        val started = shadowOf(page).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(FragmentActivity::class.java), started).setup().get()
        MomentsTestSupport.idle()
        // The goods tab is a child fragment of SelectRelationContentFragment, found by type.
        val goods = picker.fragment<SelectRelationContentFragment>().childFragmentManager.fragments.single { it is SelectRelationGoodsFragment }
        // The tab's list is laid out so its 选择 text exists to tap.
        CoreTestSupport.tapText(goods.requireView().findViewById<RecyclerView>(R.id.recycleView).apply { measure(0, 0); layout(0, 0, 1080, 1920) }, "选择")
        // The picker's own result code and intent are handed back as the release page's result.
        shadowOf(page).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        MomentsTestSupport.idle()
        pickFirstCategory(page)
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()
        // The video is kept with product 42, the one chosen in the picker.
        assertEquals(42L, StubServer.kept(MomentsTestSupport.PHONE, "moment").single().path("productId").asLong())
        opened.destroy()

        DynamicCenterTabFra.startWithAutoConfigDiyInfo(main)
        val centre = MomentsTestSupport.next(main, CommonAct::class.java)
        val edit = editFromCentre(centre)
        // The row reads 未开启 until a setting is returned; tapping it starts the setting activity.
        CoreTestSupport.tapText(edit.get().window.decorView, "0元购：未开启")
        val settingIntent = shadowOf(edit.get()).nextStartedActivity
        // The setting activity's class is taken from the started intent.
        val setting = Robolectric.buildActivity(Class.forName(settingIntent.component!!.className).asSubclass(Activity::class.java), settingIntent).setup().get()
        MomentsTestSupport.idle()
        val form = setting.window.decorView
        assertTrue(shown(setting, "0元购设置") > 0)
        // Turning on the switch shows the fields typed below.
        MomentsTestSupport.click(form.findViewById(R.id.switchZeroBuy))
        form.findViewById<EditText>(R.id.editInvitedFriendsNumber).setText("3")
        CoreTestSupport.tapText(form, "开始时间")
        // Each time field opens a dialog, and 确定 accepts its default value.
        CoreTestSupport.tapText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        CoreTestSupport.tapText(form, "结束时间")
        CoreTestSupport.tapText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        form.findViewById<EditText>(R.id.etInventory).setText("20")
        form.findViewById<EditText>(R.id.etLimitCount).setText("1")
        // 发布 on the form sets the setting activity's result, which is handed to the edit page
        // next.
        CoreTestSupport.tapText(form, "发布")
        shadowOf(edit.get()).receiveResult(settingIntent, shadowOf(setting).resultCode, shadowOf(setting).resultIntent)
        MomentsTestSupport.idle()
        // The row now reads the invite count typed above (3).
        assertEquals(1, shown(edit.get(), "0元购：邀请3位好友免费得"))
        compose.onNodeWithText("保存").performClick()
        MomentsTestSupport.idle()
        val zeroBuy = StubServer.kept(MomentsTestSupport.PHONE, "moment").single().path("zeroYuanBuy")
        // The saved moment's zeroYuanBuy carries isOpen 2 and the invite count 3 set on the form.
        assertEquals(2, zeroBuy.path("isOpen").asInt())
        assertEquals(3, zeroBuy.path("needInviteNumber").asInt())
        edit.destroy()
        // Opened again, the row shows it and its setting opens switched on.
        val again = editFromCentre(centre).get()
        // The row shows the saved setting again after reloading from the server.
        CoreTestSupport.tapText(again.window.decorView, "0元购：邀请3位好友免费得")
        val reopened = shadowOf(again).nextStartedActivity
        val switched = Robolectric.buildActivity(Class.forName(reopened.component!!.className).asSubclass(Activity::class.java), reopened).setup().get()
        MomentsTestSupport.idle()
        // The setting reopens with its switch on, so the saved state round-trips into the form.
        assertTrue(switched.findViewById<SwitchButton>(R.id.switchZeroBuy).isChecked)
    }

    /** A video's 0元购, set for its related product, is not kept when 关联内容 relates another: 发布 sends none. */
    @Test
    fun zeroBuyIsDroppedWithItsProduct() {
        MomentsTestSupport.seed("addCategory", "name" to "白茶", "materialTypeId" to 3)
        MomentsTestSupport.seed("saveProduct", "id" to 42, "name" to "白瓷茶壶", "retailPrice" to 128, "status" to 1)
        MomentsTestSupport.seed("saveProduct", "id" to 43, "name" to "青瓷茶杯", "retailPrice" to 36, "status" to 1)
        val main = MomentsTestSupport.main()
        // The error consumer keeps a cancelled launch from surfacing as an unhandled Rx error.
        ReleaseDynamicComposeFra.start(main).subscribe({ _: ActivityResultInfo -> }, { })
        val page = Robolectric.buildActivity(CommonAct::class.java, shadowOf(main).nextStartedActivity).setup().get()
        compose.onNodeWithText("视频").performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("一壶好茶")
        pickPicture(page, "上传视频", video = true)
        relateProduct(page, "白瓷茶壶")
        CoreTestSupport.tapText(page.window.decorView, "0元购：未开启")
        // A hand-built result with isOpen 2 and 3 invites stands for the setting page, so its form
        // is not filled here.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra(
            ZeroBuySettingFragment.EXTRA_ZERO_BUY, ZeroDollarActivityInfo(isOpen = 2, needInviteNumber = 3)))
        MomentsTestSupport.idle()
        // The row shows the returned setting before the product is changed.
        assertEquals(1, shown(page, "0元购：邀请3位好友免费得"))
        relateProduct(page, "青瓷茶杯")
        // Relating another product resets the row to 未开启.
        assertEquals(1, shown(page, "0元购：未开启"))
        pickFirstCategory(page)
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()
        val kept = StubServer.kept(MomentsTestSupport.PHONE, "moment").single()
        assertEquals(43L, kept.path("productId").asLong())
        // path() yields a missing node of size 0 when the field is absent, so this accepts either
        // no zeroYuanBuy or an empty one.
        assertEquals(0, kept.path("zeroYuanBuy").size())
    }

    /** Relates the product [name] through 关联内容 on [page]. */
    private fun relateProduct(page: CommonAct, name: String) {
        Thread.sleep(500) // 关联内容 ignores a tap within half a second (wall clock) of its last
        // Scrolling first brings the row into view so the click lands even when it is off screen.
        compose.onNodeWithText("关联内容").performScrollTo().performClick()
        val started = shadowOf(page).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(FragmentActivity::class.java), started).setup().get()
        MomentsTestSupport.idle()
        // tabRow returns the first row of the goods tab; its parent is the tab's RecyclerView,
        // whose rows are searched by title.
        val rows = tabRow(picker, 0, SelectRelationGoodsFragment::class.java).parent as RecyclerView
        // single() fails unless exactly one laid-out row carries the name.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tvTitle).text.toString() == name }
        MomentsTestSupport.click(row.findViewById(R.id.btnSingleSelect))
        shadowOf(page).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        MomentsTestSupport.idle()
        // waitForIdle lets compose redraw with the new relation before the caller's next query.
        compose.waitForIdle()
    }

    /**
     * A picture released from 直播助手's 关联素材 → 添加素材 → 图片 is related to the live: the page lists it on its return
     * and when opened again (its text, source, visitors and views), and 移除 takes it off.
     */
    @Test
    fun materialAddedFromALiveIsRelatedToIt() {
        // Type 4 matches the picture release opened from 图片, so pickFirstCategory finds this
        // category.
        MomentsTestSupport.seed("addCategory", "name" to "白茶", "materialTypeId" to 4)
        val main = MomentsTestSupport.main()
        LiveAssistantAct.start(main, MomentsTestSupport.seed("liveCreate", "name" to "春季上新")).subscribe({}, {})
        val assistant = MomentsTestSupport.next(main, LiveAssistantAct::class.java)
        // Each call taps 关联素材 again and builds a new materials page, whose list comes from the
        // server.
        fun materials(): ProductDistriJoinMaterialActivity {
            CoreTestSupport.tapText(assistant.window.decorView, "关联素材")
            return MomentsTestSupport.next(assistant, ProductDistriJoinMaterialActivity::class.java)
        }
        // The adapter holds DynamicInfo items; the cast reads their text.
        fun listed(page: ProductDistriJoinMaterialActivity) = page.adapter.data.map { (it as DynamicInfo).content }
        val materials = materials()
        CoreTestSupport.tapText(materials.window.decorView, "添加素材")
        CoreTestSupport.tapText(materials.fragment<ReleaseMaterialDialog>().requireView(), "图片")
        val started = shadowOf(materials).nextStartedActivity
        val page = Robolectric.buildActivity(CommonAct::class.java, started).setup().get()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("直播同款白茶")
        pickPicture(page, "上传图片")
        pickFirstCategory(page)
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()
        // Returning the release page's result makes the open materials page list the new material
        // without reopening.
        shadowOf(materials).receiveResult(started, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        MomentsTestSupport.idle()
        assertEquals(listOf("直播同款白茶"), listed(materials))
        val again = materials()
        // A freshly opened page lists it too, so the relation is kept on the server.
        assertEquals(listOf("直播同款白茶"), listed(again))
        val row = again.recycleView.apply { measure(0, 0); layout(0, 0, 1080, 1920) }.getChildAt(0)
        // The row shows the text, the source 我的素材, and zero visitors and views.
        assertEquals(listOf("直播同款白茶", "来源：我的素材", "访客0 | 浏览量0"),
            listOf(R.id.tvTitle, R.id.tvDesc, R.id.tvVisitorsAndPageviews).map { row.findViewById<TextView>(it).text.toString() })
        CoreTestSupport.tapText(again.recycleView.apply { measure(0, 0); layout(0, 0, 1080, 1920) }, "移除")
        // 移除 asks first; 确定 on the latest dialog confirms.
        CoreTestSupport.tapText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // A page opened after removal lists nothing.
        assertEquals(emptyList<String>(), listed(materials()))
    }

    /** Taps 编辑 on the material centre's row and opens the edit page it starts. */
    private fun editFromCentre(centre: Activity): ActivityController<CommonAct> {
        // onNodeWithText needs exactly one 编辑 node, so the centre must show a single row.
        compose.onNodeWithText("编辑").performClick()
        // The edit page is built from the centre's next started intent and kept as a controller
        // for later destroy and result reading.
        val edit = Robolectric.buildActivity(CommonAct::class.java, shadowOf(centre).nextStartedActivity).setup()
        MomentsTestSupport.idle()
        // waitForIdle lets the edit page's compose content load the moment before the caller
        // queries it.
        compose.waitForIdle()
        return edit
    }

    /** 编辑 → 关联内容's 取消关联 → 保存, its result handed back to the centre. */
    private fun cancelRelationFromCentre(centre: Activity) {
        val cancel = editFromCentre(centre)
        // Scrolling brings 取消关联 into view before the click.
        compose.onNodeWithText("取消关联").performScrollTo().performClick()
        compose.onNodeWithText("保存").performClick()
        MomentsTestSupport.idle()
        // The edit page's result is handed to the centre under the edit intent, as it would arrive
        // when the page finished; the caller then checks the centre's row.
        shadowOf(centre).receiveResult(cancel.intent, shadowOf(cancel.get()).resultCode, shadowOf(cancel.get()).resultIntent)
        // Destroyed so the centre's text is matched without the edit page's copy.
        cancel.destroy()
        MomentsTestSupport.idle()
    }

    /** How many views on [page] show [text]. */
    private fun shown(page: Activity, text: String): Int =
        ArrayList<View>().also { page.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.size

    @Test
    fun editedMomentIsUpdatedInPlace() {
        // typeName 图文 and the name 白茶 make up the 图文-白茶 label checked below.
        val categoryId = MomentsTestSupport.seed("addCategory", "name" to "白茶", "typeName" to "图文", "materialTypeId" to 3)
        // The id is read from the API response, so the edit page opens this exact moment.
        val momentId = HttpApiService.api.addMoment(DynamicInfo().apply {
            content = "旧文案"; momentType = 5; firstCategoryId = categoryId; imgUrls = listOf("https://example.com/tea.png")
        }).blockingFirst().data!!.path("id").asLong()
        val main = MomentsTestSupport.main()
        // PageType.EDIT with the moment id opens the page on that moment.
        ReleaseDynamicComposeFra.start(main, PageType.EDIT, momentId).subscribe({ _: ActivityResultInfo -> }, { })
        val first = Robolectric.buildActivity(CommonAct::class.java, shadowOf(main).nextStartedActivity).setup()
        MomentsTestSupport.idle()
        compose.onNodeWithText("图文-白茶").assertExists()
        // Ended in the background and brought back from its saved state, the page loads the moment again.
        val saved = Bundle().also { first.pause().stop().saveInstanceState(it) }
        // The first page is destroyed after its state is saved, so only the restored page remains.
        first.destroy()
        // Rebuilt with the same intent and the saved Bundle, as the system restores an activity.
        Robolectric.buildActivity(CommonAct::class.java, first.intent).setup(saved)
        MomentsTestSupport.idle()
        // The restored page shows the category label again, so it reloaded the moment.
        compose.onNodeWithText("图文-白茶").assertExists()
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("新文案")
        compose.onNodeWithText("保存").performClick()
        MomentsTestSupport.idle()

        val kept = StubServer.kept(MomentsTestSupport.PHONE, "moment").single()
        // The same id is kept, so the edit updated the moment rather than adding one.
        assertEquals(momentId, kept.path("id").asLong())
        assertEquals("新文案", kept.path("content").asText())
    }

    /** A sync whose first 发布 fails (the network is down) and is tapped again still names the moment it copies. */
    @Test
    fun syncTriedAgainKeepsItsSource() {
        val categoryId = MomentsTestSupport.seed("addCategory", "name" to "白茶", "materialTypeId" to 3)
        val momentId = HttpApiService.api.addMoment(DynamicInfo().apply {
            content = "总部新茶"; momentType = 5; firstCategoryId = categoryId; imgUrls = listOf("https://example.com/tea.png")
        }).blockingFirst().data!!.path("id").asLong()
        val main = MomentsTestSupport.main()
        // PageType.SYNC with the source moment's id.
        ReleaseDynamicComposeFra.start(main, PageType.SYNC, momentId).subscribe({ _: ActivityResultInfo -> }, { })
        MomentsTestSupport.next(main, CommonAct::class.java)
        // With the server stopped, the first 发布 fails.
        StubServer.stop()
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()
        // Restarted on the port of Config.dataBaseUrl, so the app's requests reach it again.
        StubServer.start(URI(Config.dataBaseUrl).port)
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()

        // last() is the moment from the retried 发布, which must still name the source in
        // originalId.
        assertEquals(momentId, StubServer.kept(MomentsTestSupport.PHONE, "moment").last().path("originalId").asLong())
    }

    /** The material picker that the join-material page's release opens (type 6, no content type): a picture moment. */
    @Test
    fun pictureChosenInTheMaterialPickerIsReleased() {
        MomentsTestSupport.seed("addCategory", "name" to "白茶", "materialTypeId" to 4)
        val main = MomentsTestSupport.main()
        // type 6 opens ReleaseMaterialDialog on the main screen instead of the release page.
        NewReleaseDynamicActivity.start(main, type = 6).subscribe({ _: ActivityResultInfo -> }, { })
        MomentsTestSupport.idle()
        // The picker is a fragment on main; fragment() requires exactly one.
        val picker = main.fragment<ReleaseMaterialDialog>()
        CoreTestSupport.tapText(picker.requireView(), "图片")
        // Choosing 图片 starts the release page from main.
        val page = Robolectric.buildActivity(CommonAct::class.java, shadowOf(main).nextStartedActivity).setup().get()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("一组白茶图片")
        pickPicture(page, "上传图片")
        pickFirstCategory(page)
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()

        // single() proves one moment was sent, with the typed text.
        assertEquals("一组白茶图片", StubServer.kept(MomentsTestSupport.PHONE, "moment").single().path("content").asText())
    }

    /** A staff member's 去发布素材 (素材中心's empty 我的素材) opens the release page: 所属门店 reads 未设置, and 发布 asks for it. */
    @Test
    fun staffReleaseAsksForItsStore() {
        // The second account is signed in to the shop with the role values 4 and 员工.
        CoreTestSupport.signInToShop("13800000809", MomentsTestSupport.PHONE, 4, "员工")
        val main = MomentsTestSupport.main()
        DynamicCenterTabFra.startWithAutoConfigDiyInfo(main)
        val centre = MomentsTestSupport.next(main, CommonAct::class.java).also { compose.waitForIdle() }
        // Exactly one view shows 去发布素材; it is a text with a clickable span.
        val link = CoreTestSupport.shown(centre.window.decorView, "去发布素材").single()
        (link.text as Spanned).getSpans(0, link.length(), ClickableSpan::class.java).single().onClick(link)
        // The span's click starts the release page from the centre.
        val page = MomentsTestSupport.next(centre, CommonAct::class.java)
        compose.onNodeWithText("未设置").assertExists()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("门店新茶")
        pickPicture(page, "上传图片")
        compose.onNodeWithText("发布").performClick()
        // Text and picture are present but no store is chosen, so the store check raises its
        // toast.
        assertEquals("请选择所属门店", ShadowToast.getTextOfLatestToast())
    }

    /** An article: a picked cover, a WeChat article imported by its link; it is listed by its title. */
    @Test
    fun importedArticleIsReleasedWithItsCover() {
        // Type 5 matches the 文章 tab, so pickFirstCategory finds this category.
        MomentsTestSupport.seed("addCategory", "name" to "茶文化", "materialTypeId" to 5)
        val link = "https://mp.weixin.qq.com/s/tea"
        // The seeded article is what 获取文章 returns for that link.
        MomentsTestSupport.seed("addWxArticle", "url" to link, "title" to "白茶的故事", "content" to "<p>白茶</p>")
        val main = MomentsTestSupport.main()
        ReleaseDynamicComposeFra.start(main).subscribe({ _: ActivityResultInfo -> }, { })
        val opened = Robolectric.buildActivity(CommonAct::class.java, shadowOf(main).nextStartedActivity).setup()
        val page = opened.get()
        // Switches the page to its 文章 tab.
        compose.onNodeWithText("文章").performClick()
        pickPicture(page, "上传封面")
        compose.onNodeWithText("导入微信公众号文章").performClick()
        MomentsTestSupport.idle()
        // The import dialog's link field is the last settable node on screen.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput(link)
        // The fetched title and content replace the page's article fields.
        compose.onNodeWithText("获取文章").performClick()
        MomentsTestSupport.idle()
        pickFirstCategory(page)
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()

        val kept = StubServer.kept(MomentsTestSupport.PHONE, "moment").single()
        // An article is kept with momentType 8.
        assertEquals(8, kept.path("momentType").asInt())
        assertEquals("白茶的故事", kept.path("title").asText())
        assertEquals("<p>白茶</p>", kept.path("content").asText())
        // The cover is kept as an http address, not the local temp path; the actual value is the
        // failure message.
        assertTrue(kept.path("coverImage").asText(), kept.path("coverImage").asText().startsWith("http"))
        assertTrue(page.isFinishing)
        opened.destroy()
        DynamicCenterTabFra.startWithAutoConfigDiyInfo(main)
        MomentsTestSupport.next(main, CommonAct::class.java)
        // The centre lists the article by its title.
        compose.onNodeWithText("白茶的故事").assertExists()
    }

    /** 关联内容: the picker's goods (by retail price), activity and custom page tabs list what the account keeps; the picked activity is released with the moment. */
    @Test
    fun activityPickedAsRelatedContentIsReleasedWithTheMoment() {
        MomentsTestSupport.seed("addCategory", "name" to "白茶", "materialTypeId" to 3)
        // The activity's id is compared with brandActivityId after release.
        val activityId = MomentsTestSupport.seed("addActivity", "title" to "白茶秒杀", "isSecKill" to true)
        MomentsTestSupport.seed("addDiyPage", "name" to "白茶专题页", "createTime" to System.currentTimeMillis())
        // Saved through the API with the price as the text 39.90, checked below as the goods tab
        // shows it.
        HttpApiService.createRequest(HttpApiService.api.saveProduct(mapOf("name" to "白茶饼", "retailPrice" to "39.90", "status" to 1))).blockingFirst()
        val main = MomentsTestSupport.main()
        ReleaseDynamicComposeFra.start(main).subscribe({ _: ActivityResultInfo -> }, { })
        val page = Robolectric.buildActivity(CommonAct::class.java, shadowOf(main).nextStartedActivity).setup().get()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("白茶秒杀开始了")
        compose.onNodeWithText("关联内容").performClick()
        val started = shadowOf(page).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(FragmentActivity::class.java), started).setup().get()
        MomentsTestSupport.idle()
        // The picker has four tabs in this order: goods at 0, live at 1, activity at 2, custom
        // page at 3.
        assertEquals(listOf("商品", "直播", "活动", "自定义页面"), picker.fragment<SelectRelationContentFragment>().getTabNames())
        // The price 39.90 is shown as ¥39.9, its trailing zero dropped.
        assertEquals("¥39.9", tabRow(picker, 0, SelectRelationGoodsFragment::class.java).findViewById<TextView>(R.id.tvPrice).text.toString())
        assertEquals("白茶专题页", tabRow(picker, 3, SelectRelationCustomPageFragment::class.java).findViewById<TextView>(R.id.tvTitle).text.toString())
        val activity = tabRow(picker, 2, SelectRelationActivityFragment::class.java)
        assertEquals("白茶秒杀", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The activity row is picked and the moment released with it.
        releaseWithRelated(page, started, picker, activity)

        // The picked activity is kept as brandActivityId.
        assertEquals(activityId, StubServer.kept(MomentsTestSupport.PHONE, "moment").single().path("brandActivityId").asLong())
    }

    /**
     * A staff member's 关联内容, its shop chosen as 所属门店, lists the shop's product, live, activity and page; the picked
     * product is released with the material, whose row in 素材中心 links it as an owner's does; 编辑 from that row shows the
     * shop's name as 所属门店.
     */
    @Test
    fun staffRelatesItsStoresProduct() {
        // Seeded while the first account is signed in, before the staff sign-in below.
        val product = MomentsTestSupport.seed("saveProduct", "name" to "白瓷茶壶", "retailPrice" to 128, "status" to 1)
        MomentsTestSupport.seed("liveCreate", "name" to "春季上新")
        MomentsTestSupport.seed("addActivity", "title" to "春茶节")
        MomentsTestSupport.seed("addDiyPage", "name" to "白茶专题页")
        MomentsTestSupport.seed("updateOrgInfo", "orgName" to "西街茶行")
        // From here the second account is signed in, and its kept moments are read below.
        CoreTestSupport.signInToShop("13800000809", MomentsTestSupport.PHONE, 4, "员工")
        MomentsTestSupport.seed("addCategory", "name" to "白茶", "materialTypeId" to 3)
        val main = MomentsTestSupport.main()
        DynamicCenterTabFra.startWithAutoConfigDiyInfo(main)
        val centre = MomentsTestSupport.next(main, CommonAct::class.java).also { compose.waitForIdle() }
        val link = CoreTestSupport.shown(centre.window.decorView, "去发布素材").single()
        (link.text as Spanned).getSpans(0, link.length(), ClickableSpan::class.java).single().onClick(link)
        // Unlike the earlier staff test, this page is built from the intent started for a result.
        val opened = Robolectric.buildActivity(CommonAct::class.java, shadowOf(centre).nextStartedActivityForResult.intent).setup()
        val page = opened.get()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("门店新茶")
        pickPicture(page, "上传图片")
        // 所属门店 opens BossStoreListDialog, whose first store row is picked next.
        compose.onNodeWithText("所属门店").performScrollTo().performClick()
        MomentsTestSupport.idle()
        MomentsTestSupport.click(page.fragment<BossStoreListDialog>().requireView().findViewById<LinearLayout>(R.id.layoutStores).getChildAt(0))
        compose.onNodeWithText("关联内容").performScrollTo().performClick()
        val started = shadowOf(page).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(FragmentActivity::class.java), started).setup().get()
        MomentsTestSupport.idle()
        // The live tab lists the shop's live.
        assertEquals("春季上新", tabRow(picker, 1, SelectRelationLiveFragment::class.java).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("春茶节", tabRow(picker, 2, SelectRelationActivityFragment::class.java).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("白茶专题页", tabRow(picker, 3, SelectRelationCustomPageFragment::class.java).findViewById<TextView>(R.id.tvTitle).text.toString())
        val goods = tabRow(picker, 0, SelectRelationGoodsFragment::class.java)
        assertEquals("白瓷茶壶", goods.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Picks the shop's product in the goods tab.
        MomentsTestSupport.click(goods.findViewById(R.id.btnSingleSelect))
        shadowOf(page).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        MomentsTestSupport.idle()
        pickFirstCategory(page)
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()

        // The moment is kept under the staff account with the shop's product id.
        assertEquals(product, StubServer.kept("13800000809", "moment").single().path("productId").asLong())
        opened.destroy()
        DynamicCenterTabFra.startWithAutoConfigDiyInfo(main)
        val kept = MomentsTestSupport.next(main, CommonAct::class.java)
        compose.onNodeWithText("门店新茶").assertExists()
        // The row names the related product, as an owner's row does.
        compose.onNodeWithText("白瓷茶壶", substring = true).assertExists()
        editFromCentre(kept)
        // The edit page shows the shop's name as 所属门店.
        compose.onNodeWithText("西街茶行").assertExists()
    }

    /**
     * A material released with 关联内容 → 自定义页面's page: its 素材管理 row links the page (a tap opens it), 编辑 shows it under
     * 关联内容, and 取消关联 → 保存 drops it (the row links none). A material related to an activity links it by its name.
     */
    @Test
    fun editShowsTheRelatedPageAndCancelDropsIt() {
        MomentsTestSupport.seed("addCategory", "name" to "白茶", "materialTypeId" to 3)
        // The page's address already has a query, so the centre's link appends its parameters with
        // &.
        MomentsTestSupport.seed("addDiyPage", "name" to "白茶专题页", "url" to "https://h5.example/diy?id=7", "createTime" to System.currentTimeMillis())
        val main = MomentsTestSupport.main()
        ReleaseDynamicComposeFra.start(main).subscribe({ _: ActivityResultInfo -> }, { })
        val opened = Robolectric.buildActivity(CommonAct::class.java, shadowOf(main).nextStartedActivity).setup()
        val page = opened.get()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("白茶专题")
        compose.onNodeWithText("关联内容").performClick()
        val started = shadowOf(page).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(FragmentActivity::class.java), started).setup().get()
        MomentsTestSupport.idle()
        // Row 0 of tab 3 is the custom page, released with a picture and the first category.
        releaseWithRelated(page, started, picker, tabRow(picker, 3, SelectRelationCustomPageFragment::class.java))
        opened.destroy()
        DynamicCenterTabFra.startWithAutoConfigDiyInfo(main)
        val centre = MomentsTestSupport.next(main, CommonAct::class.java)
        // Tapping the row's link opens WebActivity at the page's address with
        // isPreview=1&queryType=1 appended, titled with the page's name.
        assertEquals(listOf("https://h5.example/diy?id=7&isPreview=1&queryType=1", "白茶专题页"), tapLink(centre, "白茶专题页"))
        val edit = editFromCentre(centre)
        // 关联内容 on the edit page reads 页面 followed by the page's name.
        assertEquals(1, shown(edit.get(), "页面 白茶专题页"))
        edit.destroy()
        cancelRelationFromCentre(centre)
        // After cancelling, no row text contains the page name.
        compose.onNodeWithText("白茶专题页", substring = true).assertDoesNotExist()
        // isMissingNode is true only when diyPageId is absent from the kept moment.
        assertTrue(StubServer.kept(MomentsTestSupport.PHONE, "moment").single().path("diyPageId").isMissingNode)
        // A new edit page loaded from the server no longer shows the page.
        assertEquals(0, shown(editFromCentre(centre).get(), "页面 白茶专题页"))
        val activity = MomentsTestSupport.seed("addActivity", "title" to "春茶节", "activityUrl" to "https://h5.example/act?id=8")
        // Sent through the API directly with brandActivityId set, so it lists in the centre with
        // an activity link.
        HttpApiService.api.addMoment(DynamicInfo().apply { content = "春茶上市"; momentType = 5; brandActivityId = activity }).blockingFirst()
        DynamicCenterTabFra.startWithAutoConfigDiyInfo(main)
        // An activity link appends isFromStaff=false&queryType=1 to its address, with the
        // activity's title.
        assertEquals(listOf("https://h5.example/act?id=8&isFromStaff=false&queryType=1", "春茶节"), tapLink(MomentsTestSupport.next(main, CommonAct::class.java), "春茶节"))
    }

    /** Taps the row's link reading [name] on [centre]: the address and title of the web page it opens. */
    private fun tapLink(centre: Activity, name: String): List<String?> {
        // substring is needed because the row's link text includes more than the name.
        compose.onNodeWithText(name, substring = true).performClick()
        val web = shadowOf(centre).nextStartedActivity
        // The tap must have started WebActivity.
        assertEquals(WebActivity::class.java.name, web.component?.className)
        // The address and title are read from WebActivity's extras.
        return listOf(web.getStringExtra(WebActivity.EXTRA_URL), web.getStringExtra(WebActivity.EXTRA_TITLE))
    }

    /** Picks [row] in the 关联内容 [picker] ([started] from [page]), then a picture and the first category, and 发布. */
    private fun releaseWithRelated(page: CommonAct, started: Intent, picker: FragmentActivity, row: View) {
        // Picking the row sets the picker's result, which is handed to the release page next.
        MomentsTestSupport.click(row.findViewById(R.id.btnSingleSelect))
        shadowOf(page).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        MomentsTestSupport.idle()
        // The picture and category are added after the relation, then the moment is sent.
        pickPicture(page, "上传图片")
        pickFirstCategory(page)
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()
    }

    /** The first row of the picker's tab [index] (a [type]), shown. */
    private fun tabRow(picker: FragmentActivity, index: Int, type: Class<out androidx.fragment.app.Fragment>): View {
        // Setting the pager's current item makes the tab's fragment be created and shown.
        picker.findViewById<ViewPager>(R.id.viewPager).currentItem = index
        MomentsTestSupport.idle()
        // The tab fragment is found by type among the content fragment's children; single() fails
        // if there is none or more than one.
        val tab = picker.fragment<SelectRelationContentFragment>().childFragmentManager.fragments.single { type.isInstance(it) }
        // The list is laid out so its first row exists; getChildAt(0) is null if the tab is empty.
        return tab.requireView().findViewById<RecyclerView>(R.id.recycleView).apply { measure(0, 0); layout(0, 0, 1080, 1920) }.getChildAt(0)
    }

    /** Taps [button] and picks a picture (a video when [video]) in the picker it opens. */
    private fun pickPicture(page: Activity, button: String, video: Boolean = false) {
        // The button starts the picker for a result, read back below.
        compose.onNodeWithText(button).performClick()
        // The file suffix follows the kind picked: .mp4 for a video, .png otherwise.
        val picture = File.createTempFile("tea", if (video) ".mp4" else ".png").apply {
            // A small fixed byte content is enough for the page to accept the file.
            writeBytes(if (video) ByteArray(12) else byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0)); deleteOnExit()
        }
        // The path comes back in Matisse's selection extra with RESULT_OK, as the picker returns
        // it.
        shadowOf(page).receiveResult(
            shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(picture.path))
        )
    }

    private fun pickFirstCategory(page: CommonAct) {
        // The category row reads 未分类 until one is chosen; tapping it opens SelectCategoryDialog.
        compose.onNodeWithText("未分类").performScrollTo().performClick()
        MomentsTestSupport.idle()
        val dialog = page.fragment<SelectCategoryDialog>()
        // The first child of layoutCategories is the first category, and the only one in every
        // test that seeds one.
        MomentsTestSupport.click(dialog.requireView().findViewById<LinearLayout>(R.id.layoutCategories).getChildAt(0))
    }

    /** The text field keeps the first 500 characters of a longer entry. */
    @Test
    fun momentTextKeepsItsFirst500Characters() {
        val main = MomentsTestSupport.main()
        ReleaseDynamicComposeFra.start(main).subscribe({ _: ActivityResultInfo -> }, { })
        MomentsTestSupport.next(main, CommonAct::class.java)
        // 620 characters are typed; the counter shows only the first 500 kept.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("茶".repeat(620))
        compose.onNodeWithText("500/500").assertExists()
    }

    /** Each section's check runs before anything is sent: text first, then the category. */
    @Test
    fun emptyMomentIsNotSent() {
        val main = MomentsTestSupport.main()
        ReleaseDynamicComposeFra.start(main).subscribe({ _: ActivityResultInfo -> }, { })
        MomentsTestSupport.next(main, CommonAct::class.java)
        // Tapped with nothing filled in, so the text check fires first.
        compose.onNodeWithText("发布").performClick()
        MomentsTestSupport.idle()
        assertEquals("动态内容不能为空", ShadowToast.getTextOfLatestToast())
        // No request is sent when a check fails.
        assertTrue(StubServer.kept(MomentsTestSupport.PHONE, "moment").isEmpty())
    }
}
