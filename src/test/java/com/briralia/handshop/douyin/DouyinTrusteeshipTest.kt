/*
 * Drives BindTrusteeshipDialog, opened on the main screen for plan 7, through its two text fields,
 * its consent control and its 确认托管 button, while reading toasts and the codes StubServer recorded.
 * The first test sends a code to dyPhone, enters it, consents and binds, and expects one true
 * report from rxShow. The second walks the checks in the order the dialog applies them (phone,
 * then code, then consent) and expects no report. The third marks the signed-in account's Douyin
 * authorisation expired, opens the AI带货 function and follows 重新授权 to a WebActivity.
 */
package com.briralia.handshop.douyin

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithText
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.BindTrusteeshipDialog
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.modle.home.Jump
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** Entrusting a Douyin account to a plan: code sent to its phone, then bound; an authorisation run out is asked again. */
@RunWith(RobolectricTestRunner::class)
class DouyinTrusteeshipTest : DouyinTestBase() {

    private val dyPhone = "13900000777"

    /**
     * reports collects each Boolean that rxShow emits, and waitForIdle lets the dialog compose
     * before the tests query it.
     */
    private fun openDialog(reports: MutableList<Boolean>) {
        val main = mainScreen()
        BindTrusteeshipDialog(planId = 7L).rxShow(main).subscribe { reports.add(it) }
        compose.waitForIdle()
    }

    @Test
    fun sendCodeThenBindEntrustsTheAccount() {
        val reports = mutableListOf<Boolean>()
        openDialog(reports)
        // Text fields come in composition order: index 0 is the phone field and index 1 the code
        // field, as the inputs below rely on.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput(dyPhone)
        compose.onNodeWithText("获取验证码").performClick()
        // The server records the code it sends for each phone, so the test reads it back instead
        // of receiving a message.
        val code = StubServer.lastCode(dyPhone)
        assertNotNull("the stand-in sent a code to the Douyin phone", code)
        // After a code is sent, the button shows a countdown that starts at 60s.
        compose.onNodeWithText("60s").assertExists()

        fields[1].performTextInput(code!!)
        // A substring match is used because the consent text holds 同意 inside a longer line.
        compose.onNodeWithText("同意", substring = true).performClick()
        compose.onNodeWithText("确认托管").performClick()

        assertEquals("账号托管成功", ShadowToast.getTextOfLatestToast())
        // A successful bind emits exactly once, with true.
        assertEquals(listOf(true), reports)
    }

    @Test
    fun bindIsRefusedUntilCodeAndConsentAreGiven() {
        val reports = mutableListOf<Boolean>()
        openDialog(reports)
        val fields = compose.onAllNodes(hasSetTextAction())
        // Seven digits, too short for the phone check.
        fields[0].performTextInput("1390000")
        // A short phone gets no code.
        compose.onNodeWithText("获取验证码").performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertNull(StubServer.lastCode("1390000"))
        compose.onNodeWithText("确认托管").performClick()
        // Binding with the same short phone is refused at the phone check first, with its own
        // message.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        // performTextInput appends, so the phone becomes 13900000777 (eleven digits) and passes,
        // and the five-digit code 12345 is then refused.
        fields[0].performTextInput("0777")
        fields[1].performTextInput("12345")
        compose.onNodeWithText("确认托管").performClick()
        assertEquals("请填写正确的验证码", ShadowToast.getTextOfLatestToast())

        // Appending 6 makes the code 123456 (six digits), so only the missing consent is left to
        // refuse.
        fields[1].performTextInput("6")
        compose.onNodeWithText("确认托管").performClick()
        assertEquals("请勾选同意后再确认", ShadowToast.getTextOfLatestToast())
        // None of the refused attempts reaches rxShow's subscriber.
        assertTrue(reports.isEmpty())
    }

    @Test
    fun expiredAuthorisationOnTheAiShopAsksToAuthoriseAgain() {
        // The signed-in phone gets a Douyin authorisation that is then expired, plus a valid
        // Kuaishou one.
        StubServer.authorizePlatform(phone, "douyin", "抖音", "抖音店主")
        StubServer.expirePlatform(phone, "douyin")
        StubServer.authorizePlatform(phone, "kuaishou", "快手", "快手店主")
        val main = mainScreen()
        // The looper is idled so the started activity is recorded before it is read below.
        CheckFunctionAuthorityHelper.jump(Jump().setUrl("10034"), main, "AI带货")
        ShadowLooper.idleMainLooper()
        // The recorded intent is built into a CommonAct so that its screen composes.
        val shop = Robolectric.buildActivity(CommonAct::class.java, shadowOf(main).nextStartedActivity).setup().get()
        compose.waitForIdle()

        compose.onAllNodesWithText("【直播中控】授权失效")[0].assertExists()
        // The Kuaishou account is no Douyin account: none is bound.
        compose.onAllNodesWithText("点此授权抖音号", substring = true)[0].assertExists()
        // Tapping 重新授权 must start a WebActivity whose URL contains dyLiveCenterAuth.
        compose.onAllNodesWithText("重新授权")[0].performClick()
        compose.waitForIdle()
        val auth = shadowOf(shop).nextStartedActivity
        assertEquals(WebActivity::class.java.name, auth.component!!.className)
        assertTrue(auth.getStringExtra(WebActivity.EXTRA_URL)!!.contains("dyLiveCenterAuth"))
    }
}
