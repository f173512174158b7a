package com.briralia.handshop.moments

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.MomentCenterActivity
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The material centre: the account's moments listed under its own tab. */
@RunWith(RobolectricTestRunner::class)
class DynamicCenterTest {

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    private fun firstTitle(page: android.app.Activity): String {
        val list = page.findViewById<RecyclerView>(R.id.recycleView)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        return list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString()
    }

    @Test
    fun keptMomentIsListedUnderMyMaterials() {
        MomentsTestSupport.seed("addMoment", "title" to "春茶上新", "content" to "明前龙井到店")
        val main = MomentsTestSupport.main()
        DynamicCenterTabFra.startWithAutoConfigDiyInfo(main)
        val page = MomentsTestSupport.next(main, CommonAct::class.java)
        val tabs = page.findViewById<TabLayout>(R.id.tabQueryType)
        assertEquals("我的素材", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        assertEquals("春茶上新", firstTitle(page))
    }

    @Test
    fun materialManageOpensOnTheGivenType() {
        val main = MomentsTestSupport.main()
        MomentCenterActivity.start(5L)
        val page = MomentsTestSupport.next(main, MomentCenterActivity::class.java)
        val centre = page.supportFragmentManager.fragments.filterIsInstance<DynamicCenterTabFra>().single()
        assertEquals(5L, centre.momentListReq.materialTypeId)
        assertEquals(DynamicCenterTabFra.QueryType.QUERY_TYPE_MY.type, centre.momentListReq.queryType)
    }

    @Test
    fun myMaterialsTileShowsOnlyItsOwnTab() {
        val main = MomentsTestSupport.main()
        DynamicCenterTabFra.startWithDiyInfo(main, DynamicCenterTabFra.QueryType.QUERY_TYPE_MY.type)
        val page = MomentsTestSupport.next(main, CommonAct::class.java)
        val tabs = page.findViewById<TabLayout>(R.id.tabQueryType)
        assertEquals(1, tabs.tabCount)
        assertEquals(android.view.View.GONE, tabs.visibility)
    }
}
