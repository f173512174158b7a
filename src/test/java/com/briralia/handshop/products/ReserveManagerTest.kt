package com.briralia.handshop.products

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.reserve.manager.ReserveManagerFra
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The appointment manager: its date filter drop-down lists the ranges and the choice shows. */
@RunWith(RobolectricTestRunner::class)
class ReserveManagerTest : ProductsTestBase() {

    @Test
    fun pickingADateRangeShowsItAsTheFilter() {
        val main = mainScreen()
        ReserveManagerFra.start(main)
        val page = startedFragment<ReserveManagerFra>(main)
        val filter = page.requireView().findViewById<TextView>(R.id.tvFilter)
        assertEquals("全部", filter.text.toString())

        click(filter)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = popup.contentView.findViewById<RecyclerView>(R.id.recycleView)
        list.measure(0, 0); list.layout(0, 0, 400, 2000)
        assertEquals(6, list.adapter!!.itemCount)
        val today = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("今天", today.findViewById<TextView>(R.id.tvTypeName).text.toString())
        today.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals("今天", filter.text.toString())
    }
}
