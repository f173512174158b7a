/*
 * Opens the blast store code's settings through BlastStoreNavFra and checks generating the code,
 * the rule that red bags need works, paying a red bag from the balance, and refusing one without a
 * count. The pay path runs from the Compose page through SelectPayModeDialog and
 * VerificationPayPasswordDialog, which are fragment views, and back to the Compose success page.
 * The main looper is idled between those steps so each dialog has been added before it is looked
 * up. What the StubServer kept for the phone is the proof each time.
 */
package com.briralia.handshop.blast_store

import android.app.Activity
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.route.Screen
import com.briralia.handshop.blast_store.view.BlastStoreNavFra
import com.briralia.handshop.dialog.SelectPayModeDialog
import com.briralia.handshop.dialog.VerificationPayPasswordDialog
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.utils.MD5Util
import com.briralia.handshop.view.vcview.VerificationCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * The blast store code's settings: generating the code, and a red bag set on it and paid from the
 * account's balance; red bags need works first.
 */
@RunWith(RobolectricTestRunner::class)
class BlastStoreCodeSettingTest : BlastStoreTestBase() {

    /** Clicks the button that shows [text] (through its click action: it may sit below the screen's fold). */
    private fun clickButton(text: String) {
        compose.onAllNodes(hasClickAction() and (hasText(text) or hasAnyDescendant(hasText(text))), useUnmergedTree = true)
            .onLast().performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * Returns the activity hosting the settings, so a test can read the result it sets.
     */
    private fun openSettings(): Activity {
        val main = mainScreen()
        BlastStoreNavFra.start(main, Screen.BlastStoreCodeSettingScreen)
        return started(main)
    }

    @Test
    fun generatedCodeIsKeptAndTheCallerToldToGuide() {
        // allCount and canUseCount feed the two summary texts checked next.
        seed("shopCodeSetting", "allCount" to 3, "canUseCount" to 2)
        val page = openSettings()
        compose.onNodeWithText("作品总数 3，从作品集选择添加，用于发布抖音").assertExists()
        compose.onNodeWithText("未发布作品数 2").assertExists()
        clickButton("生成爆店码")
        // Generating keeps a setting with status 1.
        assertTrue(StubServer.kept(phone, "shopcodesetting").any { it.path("status").asInt() == 1 })
        // The page sets RESULT_OK with showGuide true for whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(shadowOf(page).resultIntent.getBooleanExtra("showGuide", false))
    }

    @Test
    fun redBagsNeedWorksFirst() {
        // No setting is seeded, so no works exist; 红包设置 only toasts and the page stays on 爆店码设置.
        openSettings()
        compose.onNodeWithText("红包设置").performClick()
        assertEquals("当前暂无作品可用，请先到【作品创意管理】去生成", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("爆店码设置").assertExists()
    }

    @Test
    fun redBagPaidFromBalanceIsSetClosed() {
        seed("shopCodeSetting", "allCount" to 3)
        // Sets pay password 135790, then orders a recharge and has the StubServer pay it, so the
        // balance can cover the red bag.
        HttpApiService.createRequest(HttpApiService.api.setPwd(MD5Util.GetMD5Code("135790"))).blockingFirst()
        HttpApiService.createRequest(HttpApiService.api.recharge(50000L, 0L)).blockingFirst()
        StubServer.payRecharge(phone)
        val page = openSettings() as FragmentActivity
        compose.onNodeWithText("红包设置").performClick()
        compose.onNodeWithText("立即充值").assertExists()
        // The first field's 10 becomes totalAmount 1000 (cents) and the second's 5 becomes
        // totalCount 5, as asserted below.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("10")
        fields[1].performTextInput("5")
        fields[2].performTextInput("1")
        fields[3].performTextInput("2")
        clickButton("立即充值")
        ShadowLooper.idleMainLooper()
        // The newest pay-mode dialog is taken; tapping its balance row chooses payment from the
        // account's balance.
        val payMode = page.supportFragmentManager.fragments.filterIsInstance<SelectPayModeDialog>().last()
        payMode.requireView().findViewById<TextView>(R.id.tvAccountBalance).performClick()
        ShadowLooper.idleMainLooper()
        val password = page.supportFragmentManager.fragments.filterIsInstance<VerificationPayPasswordDialog>().last()
        val box = password.requireView().findViewById<VerificationCodeView>(R.id.vcView)
        "135790".forEachIndexed { i, c -> (box.getChildAt(i) as TextView).text = c.toString() }
        ShadowLooper.idleMainLooper()
        compose.onNodeWithText("设置红包成功").assertExists()
        compose.onAllNodesWithText("账户余额")[0].assertExists()
        // Exactly one red bag is kept, with status 0 since it is not yet opened.
        val kept = StubServer.kept(phone, "shopcoderedpacket").single()
        assertEquals(1000, kept.path("totalAmount").asInt())
        assertEquals(5, kept.path("totalCount").asInt())
        assertEquals(0, kept.path("status").asInt())
        // It may be opened at once from the pay-success page.
        compose.onAllNodes(hasClickAction() and !hasText("", substring = true)).onLast()
            .performSemanticsAction(SemanticsActions.OnClick)
        // The pay-success page's button opens the red bag, which is then kept with status 1.
        assertEquals("开启红包派发成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, StubServer.kept(phone, "shopcoderedpacket").single().path("status").asInt())
    }

    @Test
    fun redBagWithoutCountIsRefused() {
        // Only the amount is entered and the count is left empty, so the page toasts and keeps no
        // red bag.
        seed("shopCodeSetting", "allCount" to 3)
        openSettings()
        compose.onNodeWithText("红包设置").performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("10")
        clickButton("立即充值")
        assertEquals("请输入红包个数", ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.kept(phone, "shopcoderedpacket").isEmpty())
    }
}
