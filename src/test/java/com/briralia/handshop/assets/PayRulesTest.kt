/*
 * Drives the pay-password dialog, the recharge page and the operating-commission page through
 * their own views, then checks what the StubServer kept for the signed-in phone or what the screen
 * shows. The account page is the shared entry: openAccount starts it, and the recharge and
 * commission pages are reached by tapping its buttons, as a user would. Passwords are set through
 * the API as MD5 digests before a dialog asks for them. Amounts kept by the backend are in cents,
 * so a balance of 1000 is 10 yuan.
 */
package com.briralia.handshop.assets

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.dialog.VerificationPayPasswordDialog
import com.briralia.handshop.fragment.MyAccountFragment
import com.briralia.handshop.fragment.RechargeFragment
import com.briralia.handshop.helper.PayHelperKt
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.operating_commission.OperatingCommissionFra
import com.briralia.handshop.utils.MD5Util
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.view.vcview.VerificationCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** The pay password check, the recharge cap and granting the staff's recharge commission. */
@RunWith(RobolectricTestRunner::class)
class PayRulesTest : AssetsTestBase() {

    /**
     * Starts the account page as a common fragment on the main screen and returns it once started,
     * so each test opens its page from there.
     */
    private fun openAccount(): MyAccountFragment {
        val main = mainScreen()
        MyAccountFragment::class.java.startCommon(main)
        return startedFragment(main)
    }

    @Test
    fun wrongPayPasswordAsksAgainAndTheRightOnePasses() {
        // Sets the pay password to "246810" straight through the API and blocks on the reply, so
        // it exists before the dialog checks against it.
        HttpApiService.createRequest(HttpApiService.api.setPwd(MD5Util.GetMD5Code("246810"))).blockingFirst()
        val main = mainScreen()
        // Stays null until the verification emits; still null after the wrong code shows that a
        // wrong password emits nothing rather than false.
        var verified: Boolean? = null
        PayHelperKt.verificationPayPassword(main).subscribe { verified = it }
        val dialog = dialog<VerificationPayPasswordDialog>(main)
        val box = dialog.requireView().findViewById<VerificationCodeView>(R.id.vcView)
        // The test expects six typed digits alone to submit the code; no confirm button is
        // pressed.
        type(box, "111111")
        // Wrong: the body hides behind the retry / forgot-password prompt.
        assertEquals(View.GONE, dialog.requireView().findViewById<RelativeLayout>(R.id.layoutDialogContent).visibility)
        assertEquals(null, verified)
        // Clears the box so the right code can be typed into the same dialog; that second try must
        // emit true.
        box.setEmpty()
        type(box, "246810")
        assertEquals(true, verified)
    }

    @Test
    fun rechargeOverTheCapOrdersNothing() {
        val account = openAccount()
        click(account.requireView().findViewById(R.id.btnRecharge))
        val recharge = startedFragment<RechargeFragment>(account.requireActivity())
        val root = recharge.requireView()
        // The test takes 3000.01, one cent above 3000, as just over the cap, so the amount error
        // must show.
        root.findViewById<EditText>(R.id.etRechargeAmount).setText("3000.01")
        assertEquals(View.VISIBLE, root.findViewById<TextView>(R.id.tvRechargeAmountErr).visibility)
        click(withText(root.findViewById(R.id.keyBoard), "确定"))
        // The StubServer's payRecharge fails when no recharge order exists for the phone, so a
        // failure here shows that pressing 确定 on the keyboard ordered nothing.
        val noOrder = runCatching { StubServer.payRecharge(phone) }
        assertTrue("no recharge order was made", noOrder.isFailure)
    }

    @Test
    fun grantAllWithNothingPendingOnlyTells() {
        val account = openAccount()
        click(account.requireView().findViewById(R.id.btnOperatingCommission))
        val commission = startedFragment<OperatingCommissionFra>(account.requireActivity())
        click(commission.requireView().findViewById(R.id.btnGrantAll))
        assertEquals("待发放佣金为0", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun grantAllPaysThePendingCommissionsFromTheBalance() {
        // Two staff commissions to grant, as the backend's console keeps them (cents).
        for (c in listOf(300, 200)) CoreTestSupport.seed("addOperatingCommission", "staffOrgName" to "店员", "commission" to c, "status" to 4)
        // 1000 cents of balance covers the seeded 300 + 200 = 500 cents of pending commission.
        StubServer.account(phone).put("balance", 1000L)
        val account = openAccount()
        click(account.requireView().findViewById(R.id.btnOperatingCommission))
        val commission = startedFragment<OperatingCommissionFra>(account.requireActivity())
        click(commission.requireView().findViewById(R.id.btnGrantAll))
        // Nothing is granted until the confirmation dialog's confirm button is pressed.
        click(dialog<SimpleDialog>(commission.requireActivity()).requireView().findViewById(R.id.simpleDialogConfirm))
        // The commissions were seeded with status 4; after granting each is kept with status 2.
        assertEquals(listOf(2, 2), StubServer.kept(phone, "operatingcommission").map { it["status"].asInt() })
        // 1000 - 300 - 200 leaves 500 cents.
        assertEquals(500L, StubServer.account(phone)["balance"].asLong())
        // The granted total, 500 cents, is shown in yuan as "5元".
        assertEquals("5元", commission.requireView().findViewById<TextView>(R.id.tvGrantCommission).text.toString())
    }
}
