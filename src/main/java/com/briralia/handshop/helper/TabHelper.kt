package com.briralia.handshop.helper

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.fragment.FragmentTabHandler
import com.briralia.handshop.modle.TabEntity
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.briralia.handshop.view.MSlidingTabLayout

/** Small moves on a tab bar over its pages. */
object TabHelper {

    /** Shows the tab [index] and its page. */
    fun showTab(index: Int, tabLayout: MSlidingTabLayout, viewPager: ViewPager) {
        if (index !in 0 until (viewPager.adapter?.count ?: 0)) return
        viewPager.currentItem = index
        tabLayout.currentTab = index
    }

    /** Gives [tabLayout] the tabs [titles]; picking one shows its fragment of [handler]. */
    fun updateTab(titles: Array<String>, tabLayout: CommonTabLayout, handler: FragmentTabHandler<Fragment>?) {
        tabLayout.setTabData(titles.mapTo(ArrayList<CustomTabEntity>()) { TabEntity(it, 0, 0) })
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                handler?.showTab(position)
            }

            override fun onTabReselect(position: Int) {}
        })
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
