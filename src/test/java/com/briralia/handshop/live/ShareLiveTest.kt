package com.briralia.handshop.live

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveAssistantAct
import com.briralia.handshop.activity.LiveSettingAct
import com.briralia.handshop.activity.ShareLiveAct
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.HomeFragment
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.share_component.ShareComponentsDialog
import com.briralia.handshop.view.home.HomeDiyLiveView
import com.fasterxml.jackson.databind.ObjectMapper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * Sharing a live as one's own, as ShareLiveAct.start opens it: 保存 keeps the account's copy with the goods picked, then its room opens.
 * 推广赚钱 lists the shop's lives with sharing on; a row's button opens the share panel for its live.
 * An administrator's 分享直播 (工作台 → 直播管理 → 直播助手 → the live) opens the share panel for the shop it signs in to;
 * another owner's 立即推广 after it names that owner's shop.
 * A share for an org no account has (the home's live kept without its org) shows the backend's refusal.
 */
@RunWith(RobolectricTestRunner::class)
class ShareLiveTest : LiveTestBase() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun savingKeepsTheOwnCopyWithThePickedGoodsAndOpensItsRoom() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        StubServer.setVip(phone, OwnInfo.VIP_PROFESSION_YEAR, System.currentTimeMillis() + 86_400_000L)
        AccountHelper.getPersonalInfo().blockingFirst()
        val source = CoreTestSupport.seed("liveCreate", "name" to "源直播间")

        val main = mainScreen()
        ShareLiveAct.start(main, source).subscribe()
        // ShareLiveAct extends the raw BasicAct, so its views are looked up through Activity.
        val page: Activity = started(main)
        assertTrue(page is ShareLiveAct)
        assertEquals("源直播间", page.findViewById<TextView>(R.id.tvLiveName).text.toString())

        click(page.findViewById(R.id.tvAddGoods))
        val picker = shadowOf(page).nextStartedActivityForResult
        val own = OnlineProductInfo().setId(21L).setName("春季连衣裙").setOrgId(AccountHelper.getUser().orgId)
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("data", arrayListOf(own)))
        ShadowLooper.idleMainLooper()
        click(page.findViewById(R.id.btnShare))

        val copy = StubServer.kept(phone, "live").single { it.path("sourceLiveId").asLong() == source }
        assertEquals("源直播间", copy.path("name").asText())
        assertEquals("21", copy.path("productIds")[0].asText())
        assertTrue(started(page) is LiveSettingAct)
        assertTrue(page.isFinishing)
    }

    @Test
    fun promotionListsTheSharedLiveAndItsButtonOpensTheSharePanel() {
        // The owner's live with 直播共享 on, then home → 推广赚钱 → the row's button (words from the stand-in's data).
        val live = CoreTestSupport.seed("liveCreate", """{"name":"推广直播间","enableLiveShare":1}""")
        val main = mainScreen()
        ShadowLooper.idleMainLooper()
        CoreTestSupport.tapText((main.currentFragment as HomeFragment).requireView(), "推广赚钱")
        val page = started(main) as FragmentActivity
        compose.waitForIdle()
        // The row's title, and the live's name beside its picture (no cover).
        compose.onAllNodesWithText("推广直播间").assertCountEquals(2)
        compose.onNodeWithText("立即推广").performClick()
        ShadowLooper.idleMainLooper()

        page.supportFragmentManager.fragments.filterIsInstance<ShareComponentsDialog>().single()
        assertEquals(live, ShareInfo.getInstance().id)
        assertEquals("推广直播间", ShareInfo.getInstance().liveShopInfo.name)
    }

    @Test
    fun administratorsShareOfALiveNamesTheShop() {
        // An administrator of the shop (phone's) allowed 直播管理, with a live of its own.
        CoreTestSupport.signIn("13800000779")
        StubServer.setAdmin("13800000779", phone, 5, "管理员", ObjectMapper().readTree(
            """[{"codeName":"live-manage","permissionName":"直播管理","groupType":"直播","groupSort":1,"orderBy":1}]"""))
        CoreTestSupport.signIn("13800000779")
        CoreTestSupport.seed("liveCreate", """{"name":"管理员直播间"}""")
        // The assistant's red point blinks on a 1 s interval; on a test clock it stays put.
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }

        val main = mainScreen()
        main.showTab(YCMainActivity.TAB_WORKBENCH)
        ShadowLooper.idleMainLooper()
        CoreTestSupport.tapText(main.window.decorView, "直播管理")
        val centre = started(main)
        ShadowLooper.idleMainLooper()
        CoreTestSupport.tapText(centre.window.decorView, "直播助手")
        val list = started(centre)
        ShadowLooper.idleMainLooper()
        CoreTestSupport.tapText(list.window.decorView, "管理员直播间")
        val assistant = started(list) as LiveAssistantAct
        ShadowLooper.idleMainLooper()
        CoreTestSupport.tapText(assistant.window.decorView, "分享直播")

        assistant.supportFragmentManager.fragments.filterIsInstance<ShareComponentsDialog>().single()
        assertEquals(StubServer.account(phone)!!.path("orgId").asLong(), ShareInfo.getInstance().orgInfo.orgId)

        // Another shop's owner signs in: its 推广赚钱 → 立即推广 names its own shop, not the one shared before.
        CoreTestSupport.signIn("13800000780")
        CoreTestSupport.seed("liveCreate", """{"name":"总店直播间","enableLiveShare":1}""")
        val home = mainScreen()
        ShadowLooper.idleMainLooper()
        CoreTestSupport.tapText((home.currentFragment as HomeFragment).requireView(), "推广赚钱")
        started(home)
        compose.waitForIdle()
        compose.onNodeWithText("立即推广").performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(StubServer.account("13800000780")!!.path("orgId").asLong(), ShareInfo.getInstance().orgInfo.orgId)
    }

    @Test
    fun sharingForAnOrgNoAccountHasShowsTheBackendsMessage() {
        // A live another client kept without its org: the home's live module shares it for org 0, which no account has.
        CoreTestSupport.seed("liveCreate", "name" to "开业直播", "status" to 2)
        val main = mainScreen()
        ShadowLooper.idleMainLooper()
        val live = (main.currentFragment as HomeFragment).requireView().findViewById<ViewGroup>(R.id.layoutHomeDiy)
            .children.filterIsInstance<HomeDiyLiveView>().single()
        CoreTestSupport.tapText(live, "分享")

        assertEquals("门店不存在", ShadowToast.getTextOfLatestToast())
    }
}
