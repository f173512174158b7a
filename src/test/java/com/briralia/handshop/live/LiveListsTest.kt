package com.briralia.handshop.live

import com.briralia.handshop.R
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.LiveAssistantListFragment
import com.briralia.handshop.fragment.LiveCenterFirstFra
import com.briralia.handshop.fragment.LiveHistoryFragment
import com.briralia.handshop.fragment.LiveNotifyFragment
import com.briralia.handshop.fragment.LiveRedBagReceiveListFragment
import com.briralia.handshop.fragment.MainActivityHelper
import com.briralia.handshop.helper.AppFunctionOpenHelper
import com.briralia.handshop.utils.startCommon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The live lists as their openers show them: the live centre's first page and its live helper, the live notices, a red bag's takers. */
@RunWith(RobolectricTestRunner::class)
class LiveListsTest : LiveTestBase() {

    @Test
    fun liveCentreListsTheShopsLivesAndItsHelperTheLivesOnAir() {
        CoreTestSupport.seed("liveCreate", "name" to "春季上新", "status" to 2)
        centreAndHelperList("春季上新")
        // An administrator of the shop: its live centre and 直播助手 list the live it made, not the owner's.
        CoreTestSupport.signInToShop("13800000779", phone, 5, "管理员")
        CoreTestSupport.seed("liveCreate", "name" to "管理员周末直播", "status" to 2)
        centreAndHelperList("管理员周末直播")
    }

    /** The live centre's first page and its live helper, opened from the main screen, list the live [name] alone. */
    private fun centreAndHelperList(name: String) {
        val main = mainScreen()
        MainActivityHelper.liveCommission(main, null, null)
        val centre = started(main)
        ShadowLooper.idleMainLooper()
        val mine = all(shown<LiveCenterFirstFra>(centre).childFragmentManager).filterIsInstance<LiveHistoryFragment>().single { it.isVisible }
        assertEquals(listOf(name), texts(mine.recycleView, R.id.tvTitle))

        CoreTestSupport.tapText(centre.window.decorView, "直播助手")
        val helper = started(centre)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(name), texts(shown<LiveAssistantListFragment>(helper).recycleView, R.id.tvLiveTitle))
    }

    @Test
    fun liveNoticesListTheAnnouncedLives() {
        val now = System.currentTimeMillis()
        CoreTestSupport.seed("addLiveNotify", "title" to "周末新品直播", "orgName" to "小店", "businessTime" to now, "startTime" to now)
        val main = mainScreen()
        AppFunctionOpenHelper.startLiveNotify(main)
        val page = started(main)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("周末新品直播"), texts(shown<LiveNotifyFragment>(page).recycleView, R.id.tvLiveTitle))
    }

    @Test
    fun redBagListsWhoTookIt() {
        CoreTestSupport.seed("addLiveRedEnvelopeReceive", "redPacketId" to 5, "nickName" to "小王", "amount" to 100, "receiveTime" to System.currentTimeMillis())
        CoreTestSupport.seed("addLiveRedEnvelopeReceive", "redPacketId" to 6, "nickName" to "小李", "amount" to 200, "receiveTime" to System.currentTimeMillis())
        val main = mainScreen()
        // Nothing in the app opens this page; opened as a caller's startCommon would.
        LiveRedBagReceiveListFragment::class.java.startCommon(main, LiveRedBagReceiveListFragment.obtainBundle(5))
        val page = started(main)
        ShadowLooper.idleMainLooper()
        val rows = texts(shown<LiveRedBagReceiveListFragment>(page).recycleView, R.id.it_tv)
        assertTrue(rows.toString(), rows.single().startsWith("小王  领取 ￥"))
    }
}
