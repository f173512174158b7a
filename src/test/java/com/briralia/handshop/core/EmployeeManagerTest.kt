package com.briralia.handshop.core

import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.fragment.EmployeeManagerFragment
import com.briralia.handshop.modle.EmployeeRankInfo
import com.briralia.handshop.utils.startCommon
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The staff management page (nothing in the sources opens it; opened here with startCommon): the
 * ranking of the tab chosen (spread on open), highest first, with the month's totals above it.
 */
@RunWith(RobolectricTestRunner::class)
class EmployeeManagerTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    @Test
    fun theRankingShowsOnOpenAndFollowsTheChosenTab() {
        CoreTestSupport.signIn("13800000721")
        CoreTestSupport.seed("addEmployeeRank", "orgName" to "小王", "number" to 12, "rankType" to 1)
        CoreTestSupport.seed("addEmployeeRank", "orgName" to "小李", "number" to 30, "rankType" to 1)
        CoreTestSupport.seed("addEmployeeRank", "orgName" to "小张", "number" to 5, "rankType" to 2)
        val main = CoreTestSupport.mainScreen()
        EmployeeManagerFragment::class.java.startCommon(main)
        val page = (CoreTestSupport.started(main) as CommonAct).fragment as EmployeeManagerFragment
        ShadowLooper.idleMainLooper()
        val view = page.requireView()
        fun names() = page.adapter.data.map { (it as EmployeeRankInfo).orgName }

        assertEquals(listOf("小李", "小王"), names())
        assertEquals("42", view.findViewById<TextView>(R.id.tvSpreadCount).text.toString())
        view.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        ShadowLooper.idleMainLooper()
        assertEquals("推广访客", view.findViewById<TextView>(R.id.filterTypeStr).text.toString())
        assertEquals(listOf("小张"), names())
    }
}
