/*
 * Starts the fast recharge release page with a config, checks the budget and rules it shows, then
 * presses OK. The recharge order is kept on the stub server before payment is tried, so it stays
 * there with status 0 while the page stays open after the WeChat toast.
 */
package com.briralia.handshop.marketing

import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.assets.AssetsTestBase
import com.briralia.handshop.fragment.FastRechargeReleaseFragment
import com.briralia.handshop.modle.FastRechargeConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** A fast recharge release: its budget is ordered as a recharge and paid through WeChat pay. */
@RunWith(RobolectricTestRunner::class)
class FastRechargeReleaseTest : AssetsTestBase() {

    @Test
    fun budgetIsOrderedAndLeftUnpaidWithoutWeChat() {
        val main = mainScreen()
        FastRechargeReleaseFragment.start(main, FastRechargeConfig().setId(7L).setAmount(10000L).setRules("按曝光扣费"))
        val page = startedFragment<FastRechargeReleaseFragment>(main)
        val root = page.requireView()
        // The config's amount 10000 is shown divided by 100 with two decimals: 100.00元.
        assertEquals("100.00元", root.findViewById<TextView>(R.id.tvBudget).text.toString())
        assertEquals("投放预算说明：\n按曝光扣费", root.findViewById<TextView>(R.id.tvBudgetTips).text.toString())

        click(root.findViewById(R.id.btnOk))

        val orders = StubServer.kept(phone, "rechargeorder")
        assertEquals(1, orders.size)
        assertEquals(10000L, orders[0].path("amount").asLong())
        // The order is kept, but its status stays 0, the unpaid state this test expects.
        assertEquals(0, orders[0].path("status").asInt())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未安装微信"))
        assertFalse(page.requireActivity().isFinishing)
    }
}
