package com.briralia.handshop.products

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.distributor.DistributorVerifyFra
import com.briralia.handshop.utils.startCommon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** New team members waiting for review: listed, and a staff member approved from the list. */
@RunWith(RobolectricTestRunner::class)
class DistributorVerifyTest : ProductsTestBase() {

    @Test
    fun staffApplicantIsListedAndApproved() {
        val id = CoreTestSupport.seed("addTeamMember", "name" to "王小二", "isMerchant" to false)
        val main = mainScreen()
        // as the conversations page opens it
        DistributorVerifyFra::class.java.startCommon(main, null, "待审核销售")
        val page = startedFragment<DistributorVerifyFra>(main)
        val root = page.requireView()
        assertEquals("待审核销售", root.findViewById<TextView>(R.id.txt_title).text.toString())

        val list = root.findViewById<RecyclerView>(R.id.fdvRvEmp)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals(1, page.adapter.data.size)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("王小二", row.findViewById<TextView>(R.id.idv_tv_name).text.toString())

        click(row.findViewById(R.id.idv_btn_agree))
        val kept = StubServer.kept(phone, "staffstatus").single()
        assertEquals(id, kept.path("id").asLong())
        assertEquals(1, kept.path("status").asInt())
    }
}
