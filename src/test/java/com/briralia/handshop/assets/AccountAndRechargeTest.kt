package com.briralia.handshop.assets

import android.widget.EditText
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.dialog.SetPayPasswordDialog
import com.briralia.handshop.fragment.MyAccountFragment
import com.briralia.handshop.fragment.RechargeFragment
import com.briralia.handshop.modle.account.TransactionRecordInfo
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.view.vcview.VerificationCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** The account page, its bills, and recharging it (pay password first, then an order for WeChat pay). */
@RunWith(RobolectricTestRunner::class)
class AccountAndRechargeTest : AssetsTestBase() {

    private fun openAccount(): MyAccountFragment {
        val main = mainScreen()
        MyAccountFragment::class.java.startCommon(main)
        return startedFragment(main)
    }

    private fun openRecharge(account: MyAccountFragment): RechargeFragment {
        click(account.requireView().findViewById(R.id.btnRecharge))
        return startedFragment(account.requireActivity())
    }

    private fun enterAndConfirm(recharge: RechargeFragment, amount: String) {
        recharge.requireView().findViewById<EditText>(R.id.etRechargeAmount).setText(amount)
        // The platform's fee on the amount shows as it is typed.
        assertEquals("服务费 ￥0.08", recharge.requireView().findViewById<TextView>(R.id.rechargeView).text.toString())
        click(withText(recharge.requireView().findViewById(R.id.keyBoard), "确定"))
    }

    @Test
    fun rechargeSetsPayPasswordOrdersAndPaidOrderShowsInBills() {
        val account = openAccount()
        assertEquals("¥0.00", account.requireView().findViewById<TextView>(R.id.tvAmount).text.toString())
        val recharge = openRecharge(account)
        enterAndConfirm(recharge, "12.5")

        // No pay password yet: it is set (typed twice) before the order goes out.
        val setPwd = dialog<SetPayPasswordDialog>(recharge.requireActivity())
        val box = setPwd.requireView().findViewById<VerificationCodeView>(R.id.vcView)
        type(box, "135790")
        box.setEmpty()
        type(box, "135790")
        // The order went to WeChat pay, which this device lacks: nothing paid yet.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未安装微信"))

        // The pay platform's notice pays the order; the account page then lists the recharge.
        StubServer.payRecharge(phone)
        val again = openAccount()
        val root = again.requireView()
        assertEquals("¥12.50", root.findViewById<TextView>(R.id.tvAmount).text.toString())
        assertTrue(root.findViewById<TextView>(R.id.tvPayAndRecharge).text.contains("充值￥12.50"))
        val bill = again.adapter.data.single() as TransactionRecordInfo
        assertEquals("充值", bill.orderTypeStr)
        assertEquals(1250L, bill.balance)
        assertEquals(8L, StubServer.kept(phone, "rechargeorder").single().path("fee").asLong())
    }
}
