/*
 * Covers the red envelope inviter from its function tile through release, review and ending.
 * CoreTestSupport starts and stops the server around each test. Each test signs in with its own
 * phone number, seeds records for it, then reaches the home through openHome, which first grants a
 * paid year because the tile is kept for paying members. Pages run in CommonAct hosts named by the
 * fragment class in the intent. Tests read Compose text through the empty rule, form state through
 * the release view model, and stored records through StubServer.kept.
 */
package com.briralia.handshop.red_envelope

import android.view.View
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.VipUpgradeDialog
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.modle.home.Jump
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.module.red_envelope_inviter.view.AuditVideoFra
import com.briralia.handshop.module.red_envelope_inviter.view.ClerkReviewFra
import com.briralia.handshop.module.red_envelope_inviter.view.envelope_template.RedEnvelopeTemplateDetailFra
import com.briralia.handshop.module.red_envelope_inviter.view.home.RedEnvelopeInviterHomeFra
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.ReleaseRedEnvelopeInviterFra
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** The red envelope inviter, opened from its function tile (code 349). */
@RunWith(RobolectricTestRunner::class)
class RedEnvelopeInviterTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    /** A template the platform offers, with its red packet: 4 orders of 5 yuan each. */
    private fun template(title: String): Long =
        CoreTestSupport.seed("addRedPacketTemplate", """{"title":"$title","redEnvelope":{"orderNum":4,"avgAmount":500}}""")

    private fun openHome(): CommonAct {
        // Function 349 is for paying members: a paid year on the stand-in (the test's own call).
        StubServer.setVip(AccountHelper.getUser().phone, OwnInfo.VIP_BASIS_YEAR, System.currentTimeMillis() + 86_400_000L)
        // Fetches the account's info again after the membership change and before the tile is
        // tapped.
        AccountHelper.getPersonalInfo().blockingFirst()
        val main = CoreTestSupport.mainScreen()
        CheckFunctionAuthorityHelper.jump(Jump().setUrl("349"), main, "红包请达人")
        ShadowLooper.idleMainLooper()
        // peek leaves the intent queued, so CoreTestSupport.started can still take it as the page
        // to launch.
        val intent = shadowOf(main).peekNextStartedActivity()
        assertEquals(RedEnvelopeInviterHomeFra::class.java.name, intent.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
        return CoreTestSupport.started(main) as CommonAct
    }

    @Test
    fun anUnpaidAccountMeetsTheVipGate() {
        CoreTestSupport.signIn("13800001009")
        val main = CoreTestSupport.mainScreen()
        CheckFunctionAuthorityHelper.jump(Jump().setUrl("349"), main, "红包请达人")
        ShadowLooper.idleMainLooper()
        // Without the membership the tile starts nothing and shows the upgrade dialog on the main
        // screen.
        assertNull(shadowOf(main).peekNextStartedActivity())
        assertTrue(main.supportFragmentManager.fragments.any { it is VipUpgradeDialog })
    }

    @Test
    fun homeCountsTheAccountsRedPacketsAndListsTemplates() {
        CoreTestSupport.signIn("13800001001")
        CoreTestSupport.seed("addRedPacket", "title" to "探店请达人", "orderNum" to 6, "avgAmount" to 500)
        // A short-video red packet of the account is none of the inviter's.
        CoreTestSupport.seed("publishRedPacket", "mainTitle" to "看视频领红包", "totalAmount" to 1000)
        template("到店探店模板")
        openHome()
        compose.waitForIdle()
        // Only the inviter's packet counts, so the record tab shows 1. 0/6 reads 0 of the 6
        // orders, and 30 is 6 orders times 500 hundredths, 3000, shown in yuan.
        compose.onNodeWithText("红包记录 (1)").assertExists()
        compose.onNodeWithText("0/6").assertExists()
        compose.onNodeWithText("30").assertExists()
        compose.onNodeWithText("到店探店模板").assertExists()
    }

    @Test
    fun aTemplateOpensItsReleaseForm() {
        CoreTestSupport.signIn("13800001002")
        val id = template("新人专享模板")
        val home = openHome()
        compose.onNodeWithText("新人专享模板").performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(RedEnvelopeTemplateDetailFra::class.java.name, intent.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
        // The template id travels as a string under KEY_TEMPLATE_ID inside the fragment argument
        // bundle.
        assertEquals(id.toString(), intent.getBundleExtra(CommonAct.EXTRA_FRAGMENT_ARGS)!!.getString(RedEnvelopeTemplateDetailFra.KEY_TEMPLATE_ID))
        // Its pay button asks for the packet's total: 4 orders of 5 yuan.
        org.robolectric.Robolectric.buildActivity(CommonAct::class.java, intent).setup()
        compose.onNodeWithText("确认内容，前往发布").performClick()
        compose.onNodeWithText("支付20元并派发红包").assertExists()
    }

    @Test
    fun releasingAnEmptyFormAsksForTheReleaseWay() {
        CoreTestSupport.signIn("13800001003")
        val home = openHome()
        compose.onNodeWithText("立即发红包").performClick()
        val intent = shadowOf(home).peekNextStartedActivity()
        // The release form opens empty. With no release way chosen, the pay button stops at that
        // check and creates no packet.
        assertEquals(ReleaseRedEnvelopeInviterFra::class.java.name, intent.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
        CoreTestSupport.started(home)
        compose.onNodeWithText("确认支付并派发红包").performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("请选择发布方式", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWorkAwaitingReviewOpensItsAudit() {
        CoreTestSupport.signIn("13800001004")
        CoreTestSupport.seed("addRedPacket", "title" to "探店请达人", "orderNum" to 2, "avgAmount" to 800)
        CoreTestSupport.seed("addClerkReview", """{"orderRecordId":77,"opusInfo":{"describeText":"火锅探店视频"},"userInfo":{"nickName":"阿青"}}""")
        val home = openHome()
        // The home's review notice counts the one seeded review; substring matching ignores the
        // rest of its text.
        compose.onNodeWithText("1个视频作品待审核", substring = true).performClick()
        val review = CoreTestSupport.started(home)
        assertEquals(ClerkReviewFra::class.java.name, review.intent.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
        compose.onNodeWithText("火锅探店视频").performClick()
        val audit = shadowOf(review).nextStartedActivity
        assertEquals(AuditVideoFra::class.java.name, audit.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
        // Reviewed, the work is no longer awaiting review.
        HttpApiService.createRequest(HttpApiService.api.verifyOpus(1, "", 77)).blockingFirst()
        assertEquals(0, HttpApiService.createRequest(HttpApiService.api.clerkReviewList(1, 20)).blockingFirst().data.size)
    }

    @Test
    fun endingAGoingRedPacketMovesItToTheEndedOnes() {
        CoreTestSupport.signIn("13800001005")
        CoreTestSupport.seed("addRedPacket", "title" to "周末探店", "orderNum" to 3, "avgAmount" to 600)
        val home = openHome()
        compose.onNodeWithText("红包记录 (1)").performClick()
        CoreTestSupport.started(home)
        compose.onNodeWithText("周末探店").assertExists()
        compose.onNodeWithText("更多").performClick()
        compose.onNodeWithText("结束").performClick()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        ShadowLooper.idleMainLooper()
        // kept gives the account's stored packets, and ending sets status 2.
        val ended = StubServer.kept("13800001005", "redpacket")[0]
        assertEquals(2, ended.path("status").asInt())
        compose.onNodeWithText("周末探店").assertDoesNotExist()
        // The ended tab shows it with the time it was ended.
        compose.onNodeWithText("已结束").performClick()
        compose.onNodeWithText("周末探店").assertExists()
        compose.onNodeWithText(TimeUtil.formatTime("yyyy-MM-dd HH:mm", ended.path("endTime").asLong()) + " 结束接单").assertExists()
        // endTime must be less than a minute old, so it is set at the moment of ending.
        assertTrue(System.currentTimeMillis() - ended.path("endTime").asLong() < 60_000L)
    }

    @Test
    fun editingAGoingRedPacketKeepsTheEditsWhenTheFormIsRecreated() {
        CoreTestSupport.signIn("13800001011")
        CoreTestSupport.seed("addRedPacket", "title" to "周末探店", "orderNum" to 3, "avgAmount" to 600)
        val home = openHome()
        compose.onNodeWithText("红包记录 (1)").performClick()
        val list = CoreTestSupport.started(home)
        compose.onNodeWithText("更多").performClick()
        compose.onNodeWithText("编辑").performClick()
        // Building the form from the list's next intent gives a controller that can recreate it.
        val form = org.robolectric.Robolectric.buildActivity(CommonAct::class.java, shadowOf(list).nextStartedActivity).setup()
        val fra = form.get().supportFragmentManager.fragments.first { it is ReleaseRedEnvelopeInviterFra }
        // ViewModelProvider keyed on the fragment returns the view model that fragment already
        // holds, so uiState is the form's own state.
        val vm = ViewModelProvider(fra)[ReleaseRedEnvelopeInviterVM::class.java]
        assertEquals("周末探店", vm.uiState.value.title)
        // The title is changed on the state object directly, without typing into the field.
        vm.uiState.value.title = "周末火锅探店"
        // A turn of the phone: the form keeps what was typed.
        form.recreate()
        compose.waitForIdle()
        assertEquals("周末火锅探店", vm.uiState.value.title)
    }

    /** Opens the release form from the home; gives its form state. */
    private fun releaseForm(): ReleaseRedEnvelopeInviterVM {
        val home = openHome()
        compose.onNodeWithText("立即发红包").performClick()
        val form = CoreTestSupport.started(home) as CommonAct
        val fra = form.supportFragmentManager.fragments.first { it is ReleaseRedEnvelopeInviterFra }
        // The provider keyed on the fragment returns its existing view model, so tests can set
        // fields that the Compose form then shows.
        return ViewModelProvider(fra)[ReleaseRedEnvelopeInviterVM::class.java]
    }

    @Test
    fun aFilledFormIsCreatedThenPaidThroughThePayPath() {
        CoreTestSupport.signIn("13800001006")
        releaseForm().uiState.value.apply {
            // Fields are set straight on the state. chooseAi 1 picks a release way, which the
            // empty-form test shows the pay button requires.
            chooseAi = 1
            title = "开业探店"
            orderNum = 3
            avgAmount = 200
        }
        compose.onNodeWithText("确认支付并派发红包").performClick()
        ShadowLooper.idleMainLooper()
        // Pressing pay creates the packet first: exactly one record with the typed title and order
        // count is kept.
        val kept = StubServer.kept("13800001006", "redpacket").single()
        assertEquals("开业探店", kept.path("title").asText())
        assertEquals(3, kept.path("orderNum").asInt())
        // The WeChat pay stand-in answers unpaid: no success page.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付未完成"))
    }

    @Test
    fun theServiceChargeIsPerOrderAndTheHigherOfBothWays() {
        CoreTestSupport.signIn("13800001007")
        // Charges are per order in hundredths: 100 for the chooseAi way and 150 for the chooseFilm
        // way.
        CoreTestSupport.seed("addRedPacketServiceChargeConfig", "aiServiceCharge" to 100, "filmServiceCharge" to 150)
        val info = releaseForm().uiState.value
        info.apply {
            chooseAi = 1
            orderNum = 3
            avgAmount = 200
        }
        // With only chooseAi set, each order costs 200 plus 100, and 3 orders make 900, shown as
        // ￥9.
        compose.onNodeWithText("￥9").assertExists()
        info.chooseFilm = 1
        // With both ways chosen the higher charge, 150, applies: 3 times 350 is 1050, shown as
        // ￥10.5.
        compose.onNodeWithText("￥10.5").assertExists()
    }

    @Test
    fun theRuleContentIsWrittenInItsDialog() {
        CoreTestSupport.signIn("13800001008")
        val info = releaseForm().uiState.value
        // The rule entry is clicked through its semantics action and opens a platform input dialog
        // that has etInput and btnOk.
        compose.onNodeWithText("规则内容", substring = true).performSemanticsAction(SemanticsActions.OnClick)
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etInput).setText("到店拍摄招牌菜，发布带定位")
        dialog.findViewById<View>(R.id.btnOk).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("到店拍摄招牌菜，发布带定位", info.description)
        // After confirming, the description holds the typed text and the entry reads as set.
        compose.onNodeWithText("已设置").assertExists()
    }

    @Test
    fun orderNumByLevelSaysWhatIsMissingAndKeepsOnlyTheLevelsSet() {
        CoreTestSupport.signIn("13800001010")
        releaseForm()
        compose.onNodeWithText("*接单人数").performScrollTo().performClick()
        compose.onNodeWithText("按达人等级").performClick()
        // Confirming with no level count filled is refused with a toast.
        compose.onNodeWithText("确认").performSemanticsAction(SemanticsActions.OnClick)
        assertEquals("请输入需要的等级人数", ShadowToast.getTextOfLatestToast())
        // The dialog's rows run Lv7 down to Lv1: 5 orders for Lv3.
        compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[4].performTextInput("5")
        compose.onNodeWithText("确认").performSemanticsAction(SemanticsActions.OnClick)
        // Text field indices 0 to 4 map to Lv7, Lv6, Lv5, Lv4 and Lv3. The summary lists only the
        // levels given a count, so Lv7, left at 0, is absent.
        compose.onNodeWithText("Lv3  5个").assertExists()
        compose.onNodeWithText("Lv7  0个").assertDoesNotExist()
        // 红包奖励 asks an amount per level instead of one per red packet.
        compose.onNodeWithText("按达人等级设置单个接单红包").assertExists()
        compose.onNodeWithText("每个红包金额").assertDoesNotExist()
    }
}
