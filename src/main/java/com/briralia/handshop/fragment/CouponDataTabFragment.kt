/*
 * Shows a coupon's data as three pager tabs, each a CouponDataListFragment for browsing, claiming
 * or write-off. obtainIntent packs the coupon id and starting tab into the arguments, and initView
 * reads them back. The pager adapter creates each page from the TABS entry at its position, and
 * the sliding tab strip takes its labels from the same table.
 */
package com.briralia.handshop.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.R
import com.briralia.handshop.adapter.QMUIFragmentPagerAdapter
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.commonIntent
import com.briralia.handshop.view.MSlidingTabLayout

/**
 * A coupon's data: who browsed it, who claimed it and whose was written off, one tab each
 * ([CouponDataListFragment]); "couponId" names the coupon, "index" the tab shown first.
 */
class CouponDataTabFragment : BaseFragment<IPresenter<*>>() {

    companion object {
        const val EXTRA_COUPON_ID = "couponId"
        const val EXTRA_INDEX = "index"

        /**
         * Order here fixes page position, tab label and list type together, so index 1 always
         * opens 领取.
         */
        private val TABS = arrayOf(
            "浏览" to CouponDataListFragment.TYPE_BROWSE,
            "领取" to CouponDataListFragment.TYPE_ALREADY_GET,
            "核销" to CouponDataListFragment.TYPE_ALREADY_WRITE_OFF,
        )

        fun obtainIntent(context: Context?, couponId: Long?, index: Int): Intent =
            CouponDataTabFragment::class.java.commonIntent(context, Bundle().apply {
                // A null couponId is stored as 0, and the list pages then receive 0.
                putLong(EXTRA_COUPON_ID, couponId ?: 0L)
                putInt(EXTRA_INDEX, index)
            }, "优惠券数据")
    }

    override fun layoutId(): Int = R.layout.fragment_base_view_pager

    override fun setActivityTitle(): String? = "优惠券数据"

    override fun initView() {
        // With no arguments, or no id in them, the id is 0.
        val couponId = arguments?.getLong(EXTRA_COUPON_ID) ?: 0L
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = object : QMUIFragmentPagerAdapter(childFragmentManager) {
            override fun createFragment(position: Int): Fragment =
                CouponDataListFragment.newInstance(TABS[position].second, couponId)

            override fun getCount(): Int = TABS.size
        }
        // Labels come from TABS in page order, so each tab matches its page.
        requireView().findViewById<MSlidingTabLayout>(R.id.tabLayout)
            .setViewPager(viewPager, TABS.map { it.first }.toTypedArray())
        // The start index is clamped to the tabs, so 5 opens 核销 and -1 opens 浏览.
        viewPager.currentItem = (arguments?.getInt(EXTRA_INDEX) ?: 0).coerceIn(0, TABS.size - 1)
    }
}
