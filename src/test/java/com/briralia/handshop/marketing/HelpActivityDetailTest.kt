/*
 * Opens the shop's help activity detail for id 42 and lays out its statistics grid and status
 * pager by hand to check what they hold. It then reads the helper and zero-buy participant lists
 * from JSON the way their list pages do. The layout steps give the RecyclerView and ViewPager a
 * size, so their children and page fragments exist to be checked.
 */
package com.briralia.handshop.marketing

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.R
import com.briralia.handshop.assets.AssetsTestBase
import com.briralia.handshop.fragment.HelpActivityContentListFragment
import com.briralia.handshop.fragment.HelpActivityDetailFragment
import com.briralia.handshop.fragment.OrgHelpActivityDetailFragment
import com.briralia.handshop.modle.HelpProductUserInfo
import com.briralia.handshop.modle.ZeroDollarBuyUserData
import com.briralia.handshop.utils.JacksonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** A help activity's detail as the shop sees it: its statistics and a list per helper status. */
@RunWith(RobolectricTestRunner::class)
class HelpActivityDetailTest : AssetsTestBase() {

    @Test
    fun shopSeesStatisticsAndOneListPerStatus() {
        val main = mainScreen()
        HelpActivityDetailFragment.start(main, 42L)
        // The fragment that starting the detail brings up is found as
        // OrgHelpActivityDetailFragment, and the cast fails otherwise.
        val page = startedFragment<OrgHelpActivityDetailFragment>(main)
        ShadowLooper.idleMainLooper()
        val root = page.requireView()

        val cells = root.findViewById<RecyclerView>(R.id.rvStatistics)
        // Exact specs of 1080 × 400 give the grid room to create its cells, and getChildAt depends
        // on those cells.
        cells.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        cells.layout(0, 0, 1080, 400)
        // There are four statistics cells, and the first one counts the helpers who started.
        assertEquals(4, cells.adapter!!.itemCount)
        assertEquals("发起助力(人)", cells.getChildAt(0).findViewById<TextView>(R.id.tvDesc).text.toString())

        val pager = root.findViewById<ViewPager>(R.id.viewPager)
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1500)
        // Lets the pager attach its current page fragment after layout.
        ShadowLooper.idleMainLooper()
        assertEquals(4, pager.adapter!!.count)
        assertEquals(42L, page.productId)
        assertTrue(page.getCurrentFragment() is HelpActivityContentListFragment)
        // The first page shows status 1, taken from its STATUS argument.
        assertEquals(1, page.getCurrentFragment()!!.requireArguments().getInt("STATUS"))
    }

    @Test
    fun helperWithMobileNumberIsListed() {
        // As HelpActivityContentListFragment reads the server's "data" list.
        val list = JacksonUtil.readCollectionValue<ArrayList<HelpProductUserInfo>>(
            """[{"nickname":"小王","phoneNumber":13800000808}]""", ArrayList::class.java, HelpProductUserInfo::class.java)
        assertEquals(1, list.size)
        assertEquals("13800000808", list[0].phoneNumber.toString())
    }

    @Test
    fun zeroBuyParticipantWithMobileNumberIsListed() {
        // As ZeroDollarActivityDataFragment reads the server's "data" list.
        val list = JacksonUtil.readCollectionValue<ArrayList<ZeroDollarBuyUserData>>(
            """[{"nickName":"小李","phoneNumber":13900000909}]""", ArrayList::class.java, ZeroDollarBuyUserData::class.java)
        assertEquals(1, list.size)
        // The same kind of large number, read for the zero-buy list's type.
        assertEquals("13900000909", list[0].phoneNumber.toString())
    }
}
