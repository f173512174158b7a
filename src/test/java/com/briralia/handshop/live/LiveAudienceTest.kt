/*
 * Opens the audience tab fragment through startCommon from the main screen. It checks that the
 * ViewPager titles its two pages 在线 and 已离开 in that order, and that the first list fragment under
 * the tab holds 21 rows.
 */
package com.briralia.handshop.live

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.R
import com.briralia.handshop.fragment.LiveAudienceListFragment
import com.briralia.handshop.fragment.LiveAudienceTabFragment
import com.briralia.handshop.utils.startCommon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The audience screen: the online and left tabs, each a list of the live's audience. */
@RunWith(RobolectricTestRunner::class)
class LiveAudienceTest : LiveTestBase() {

    @Test
    fun audienceScreenShowsOnlineAndLeftTabsWithTheirLists() {
        val main = mainScreen()
        LiveAudienceTabFragment::class.java.startCommon(main)
        val screen = started(main) as FragmentActivity
        // Idled after the start so the tab fragment is attached and its child list fragments exist
        // before the lookups below.
        ShadowLooper.idleMainLooper()

        val tab = screen.supportFragmentManager.fragments.filterIsInstance<LiveAudienceTabFragment>().single()
        val pager = tab.requireView().findViewById<ViewPager>(R.id.viewPager)
        assertEquals(listOf("在线", "已离开"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })

        val online = tab.childFragmentManager.fragments.filterIsInstance<LiveAudienceListFragment>().first()
        val list = online.requireView().findViewById<RecyclerView>(R.id.recycleView)
        // itemCount is read from the adapter and no child view is touched, so this RecyclerView
        // needs no measure or layout.
        assertEquals(21, list.adapter!!.itemCount)
    }
}
