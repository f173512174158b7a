/*
 * Seeds two commission records in the stub backend, opens the commission page from the main
 * screen, and checks the totals and the record list it shows.
 */
package com.briralia.handshop.task

import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommissionActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.CommissionRecordListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The member's commission page (CommissionActivity.start, as the staff task centre's cash and the workbench open it). */
@RunWith(RobolectricTestRunner::class)
class CommissionTest : TaskTestBase() {

    @Test
    fun commissionPageShowsTheTotalsAndListsTheRecords() {
        // Commission is kept in hundredths: 520 and 200 show as 5.2 and 2 below, and their sum of
        // 720 shows as 7.2, with trailing zeros dropped.
        CoreTestSupport.seed("addCommissionRecord", """{"sellOrgName":"春风小店","staffOrgName":"小王","source":1,"commissionType":1,"orderNo":"A1001","commission":520,"buyTime":1700000000000}""")
        CoreTestSupport.seed("addCommissionRecord", """{"sellOrgName":"秋水小店","staffOrgName":"小李","source":2,"commissionType":2,"orderNo":"A1002","commission":200,"buyTime":1700000100000}""")
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        CommissionActivity.start(main)
        val (act, page) = openNext<CommissionActivity.CommissionFragment>(main)
        assertEquals("我的佣金", act.title.toString())
        assertEquals("7.2", page.requireView().findViewById<TextView>(R.id.tvTotalCommission).text.toString())
        // The 520 record, with source 1 and commissionType 1, is the direct share; the 200 record
        // is the indirect share.
        assertEquals("5.2", page.requireView().findViewById<TextView>(R.id.tvDirectCommission).text.toString())
        assertEquals("2", page.requireView().findViewById<TextView>(R.id.tvIndirectCommission).text.toString())
        val list = page.childFragmentManager.findFragmentById(R.id.layoutCommissionRecords) as CommissionRecordListFragment
        // The record list is counted only after the looper is idled, once the list fragment's load
        // has run.
        idle()
        assertEquals(2, list.recycleView.adapter!!.itemCount)
        // Position 1 holds the record seeded first, which has the earlier buyTime, behind the
        // later one.
        val row = row(list.recycleView, 1)
        assertEquals("春风小店", row.findViewById<TextView>(R.id.tvSellOrgName).text.toString())
        assertEquals("推广人: 小王", row.findViewById<TextView>(R.id.tvStaffOrgName).text.toString())
    }
}
