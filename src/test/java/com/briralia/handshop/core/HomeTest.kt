package com.briralia.handshop.core

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.fragment.ConversationFragment
import com.briralia.handshop.fragment.HomeFragment
import com.briralia.handshop.fragment.combine.StaffAiShop10034
import com.briralia.handshop.view.home.HomeDiyLiveView
import com.briralia.handshop.view.home.SettingTileContainerView
import com.briralia.handshop.view.home.ShopDataStatisticsView
import com.briralia.handshop.view.home.ShopInfoView
import com.briralia.handshop.view.home.StaffDataStatisticsView
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * The home tab shows the shop's home page that the backend serves (the platform's default page):
 * its modules (a kept live in the live module), and tiles that open their functions, natively or
 * in the web container.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    private fun homeModules(main: YCMainActivity): List<android.view.View> {
        ShadowLooper.idleMainLooper()
        val home = main.currentFragment as HomeFragment
        return home.requireView().findViewById<ViewGroup>(R.id.layoutHomeDiy).children.toList()
    }

    private fun tiles(modules: List<android.view.View>): Map<String, android.view.View> =
        modules.filterIsInstance<SettingTileContainerView>().single().grid.children
            .associateBy { it.findViewById<TextView>(R.id.tvTitle).text.toString() }

    @Test
    fun ownerHomeShowsThePageAndItsTilesOpenTheirFunctions() {
        CoreTestSupport.signIn("13800000501")
        CoreTestSupport.seed("liveCreate", "name" to "开业直播", "status" to 2)
        val main = CoreTestSupport.mainScreen()
        val modules = homeModules(main)

        assertTrue(modules.first() is ShopInfoView)
        assertTrue(modules.any { it is ShopDataStatisticsView })
        val live = modules.filterIsInstance<HomeDiyLiveView>().single()
        assertEquals("开业直播", live.findViewById<TextView>(R.id.tvLiveTitle).text.toString())
        val tiles = tiles(modules)
        assertEquals(listOf("AI带货", "红包请达人", "私域获客", "名片"), tiles.keys.toList())

        CoreTestSupport.click(tiles.getValue("AI带货"))
        val native = shadowOf(main).nextStartedActivity
        assertEquals(StaffAiShop10034::class.java.name, native.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))

        CoreTestSupport.click(tiles.getValue("名片"))
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra(WebActivity.EXTRA_URL)!!.endsWith("/h5/card/card.html#/businessCard"))
    }

    @Test
    fun staffHomeHasTheStaffTilesOpenedByTheStaffHelper() {
        CoreTestSupport.signIn("13800000502")
        CoreTestSupport.signIn("13800000503")
        StubServer.setAdmin("13800000503", "13800000502", 4, "员工", ObjectMapper().createArrayNode())
        CoreTestSupport.signIn("13800000503")
        val main = CoreTestSupport.mainScreen()
        val modules = homeModules(main)

        assertTrue(modules.any { it is StaffDataStatisticsView })
        val tiles = tiles(modules)
        assertEquals(27, tiles.size)

        CoreTestSupport.click(tiles.getValue("我的会话"))
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ConversationFragment::class.java.name, started.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
    }
}
