/*
 * One test of the "my customers" page. It seeds one brought-in shop on the stub server, opens
 * MyCustomerFragment from the main screen, and reads the inner tab fragment's totals row and first
 * list row. The list is measured and laid out by hand at 1080 × 1920, so the RecyclerView creates
 * and binds its rows before the first child is read.
 */
package com.briralia.handshop.core

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.fragment.MyCustomerFragment
import com.briralia.handshop.fragment.MyCustomerTabFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** "My customers": the shops the account brought in, each with its figures, under the totals. */
@RunWith(RobolectricTestRunner::class)
class MyCustomerTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    @Test
    fun broughtInShopsAreListedWithTheirFigures() {
        CoreTestSupport.signIn("13800000431")
        CoreTestSupport.seed(
            "addPromoteShop", "orgName" to "下游一号店", "staffNum" to 3, "customerNum" to 12, "orderNum" to 5,
            "openPay" to true, "openSmallProgram" to false
        )
        val main = CoreTestSupport.mainScreen()
        MyCustomerFragment.start(main)
        val host = CoreTestSupport.started(main) as FragmentActivity
        ShadowLooper.idleMainLooper()
        // MyCustomerFragment must be a direct fragment of the host with exactly one tab fragment
        // inside it, or single() fails.
        val tab = host.supportFragmentManager.fragments.filterIsInstance<MyCustomerFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<MyCustomerTabFragment>().single().requireView()

        assertEquals("商户", tab.findViewById<TextView>(R.id.tvLeftTitle).text.toString())
        // The totals: shops, customers, orders, sales.
        val totals = tab.findViewById<LinearLayout>(R.id.layoutStatistics).let { stats ->
            (0 until stats.childCount).map { stats.getChildAt(it) }.filter { it.findViewById<View>(R.id.tvDesc) != null }
        }
        assertEquals(4, totals.size)
        // Shops, customers and orders are 1, 12 and 5 from the single seed; the sales figure isn't
        // compared.
        assertEquals(listOf("1", "12", "5"), totals.take(3).map { it.findViewById<TextView>(R.id.tvTitle).text.toString() })
        val list = tab.findViewById<RecyclerView>(R.id.recycleView)
        // Without a measure and layout pass the RecyclerView has no child rows, and getChildAt(0)
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        assertEquals("下游一号店", row.findViewById<TextView>(R.id.tvName).text.toString())
        // Column 1 shows customerNum 12. Columns 3 and 4 show openPay true as 已开通 and
        // openSmallProgram false as 未开通.
        assertEquals("12", row.findViewById<TextView>(R.id.tvColumn1).text.toString())
        assertEquals("已开通", row.findViewById<TextView>(R.id.tvColumn3).text.toString())
        assertEquals("未开通", row.findViewById<TextView>(R.id.tvColumn4).text.toString())
    }
}
