package com.briralia.handshop.helper

import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.view.MSlidingTabLayout

/** Small moves on a tab bar over its pages. */
object TabHelper {

    /** Shows the tab [index] and its page. */
    fun showTab(index: Int, tabLayout: MSlidingTabLayout, viewPager: ViewPager) {
        if (index !in 0 until (viewPager.adapter?.count ?: 0)) return
        viewPager.currentItem = index
        tabLayout.currentTab = index
    }

    /** Marks the tab [index]: a count above 0 shows as a number ([showNum]) or a red dot; 0 clears the mark. */
    fun updateTabMessageDot(tabLayout: MSlidingTabLayout, index: Int, showNum: Boolean, count: Int) {
        if (index !in 0 until tabLayout.tabCount) return
        when {
            count <= 0 -> tabLayout.hideMsg(index)
            showNum -> tabLayout.showMsg(index, count)
            else -> tabLayout.showDot(index)
        }
    }
}
