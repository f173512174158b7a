package com.briralia.handshop.youshi

import android.widget.TextView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.youshi.fragment.CustomerPreSaleFragment
import com.briralia.youshi.fragment.HomeFragment
import com.briralia.youshi.fragment.YouShiVideoListFragment
import com.briralia.youshi.fragment.YouShiVideoPlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.scwang.smartrefresh.layout.constant.RefreshState
import stubs.server.StubServer

/** The Youshi home tab: the shop's video list, and a video opened from it. */
@RunWith(RobolectricTestRunner::class)
class YoushiVideoListTest : YoushiTestBase() {

    @Test
    fun listedVideoOpensWithItsPlayCounted() {
        // The backend's page of the shop's videos.
        val orgId = AccountHelper.getUser().orgId
        CoreTestSupport.seed(
            "addAllDynamicData",
            """{"id":$orgId,"data":[{"dynamicInfo":{"momentId":5,"content":"春季新品上架","virtualPlayCount":12,"makeCount":3}}]}"""
        )
        val main = mainScreen()
        ShadowLooper.idleMainLooper()
        val home = main.currentFragment as HomeFragment
        val list = home.childFragmentManager.fragments.filterIsInstance<YouShiVideoListFragment>().single()
        val cell = row(list.recycleView, 0)
        assertEquals("春季新品上架", cell.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("3人已制作同款", cell.findViewById<TextView>(R.id.tvMakeSameVideoCount).text.toString())

        list.onItemClick(list.adapter, cell, 0)
        ShadowLooper.idleMainLooper()
        // The tapped video opens in its own screen, and the play is counted in the list as it opens.
        assertEquals("13", row(list.recycleView, 0).findViewById<TextView>(R.id.tvPlayCount).text.toString())
        val (playerAct, player) = openNext<YouShiVideoPlayerFragment>(main)
        assertEquals("13播放  3人已制作同款", row(player.recycleView, 0).findViewById<TextView>(R.id.tvPlayCount).text.toString())

        // On the video, 咨询客服 opens the customer-service page and 制作同款 the page that makes one.
        val page = player.recycleView.findViewHolderForAdapterPosition(0)!!.itemView
        CoreTestSupport.tapText(page, "咨询客服")
        assertTrue(openNext<CustomerPreSaleFragment>(playerAct).second.view!!.isShown)
        CoreTestSupport.tapText(page, "制作同款")
        assertEquals(WebUrlHelper.getYSMakeVideoUrl(), shadowOf(playerAct).nextStartedActivity.getStringExtra(WebActivity.EXTRA_URL))
    }

    /** The shop's video list on the home tab, with one video listed. */
    private fun listWithOneVideo(): Pair<com.briralia.handshop.activity.YCMainActivity, YouShiVideoListFragment> {
        val orgId = AccountHelper.getUser().orgId
        CoreTestSupport.seed("addAllDynamicData", """{"id":$orgId,"data":[{"dynamicInfo":{"momentId":5,"content":"春季新品上架"}}]}""")
        val main = mainScreen()
        ShadowLooper.idleMainLooper()
        return main to (main.currentFragment as HomeFragment).childFragmentManager.fragments.filterIsInstance<YouShiVideoListFragment>().single()
    }

    /** A next page of the player that can't be had (the network is down) ends its loading; the next try asks that page again. */
    @Test
    fun playersFailedNextPageEndsItsLoading() {
        val (main, list) = listWithOneVideo()
        list.onItemClick(list.adapter, row(list.recycleView, 0), 0)
        ShadowLooper.idleMainLooper()
        val player = openNext<YouShiVideoPlayerFragment>(main).second
        StubServer.stop()
        assertTrue(player.refreshLayout.autoLoadMore())
        ShadowLooper.idleMainLooper()
        assertEquals(RefreshState.None, player.refreshLayout.state)
        assertEquals(1, player.pageIndex)
    }

    /** The same on the list itself. */
    @Test
    fun listsFailedNextPageEndsItsLoading() {
        val list = listWithOneVideo().second
        StubServer.stop()
        assertTrue(list.refreshLayout.autoLoadMore())
        ShadowLooper.idleMainLooper()
        assertEquals(RefreshState.None, list.refreshLayout.state)
        assertEquals(1, list.pageIndex)
    }
}
