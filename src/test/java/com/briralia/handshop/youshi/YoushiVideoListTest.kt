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
}
