/*
 * Shows a list of items as ViewPager2 pages, one fragment per item, whose class is looked up by
 * the item's type in the map that addFragment fills. The setup methods return the adapter so calls
 * can be chained, and addData appends items and notifies only the inserted range. A page-change
 * callback registered at construction asks the load-more listener for more when a page within two
 * of the end is selected, at most once for each data size.
 */
package com.briralia.handshop.composelib.smart.adapter

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.briralia.handshop.composelib.smart.adapter.interf.OnLoadMoreListener
import com.briralia.handshop.composelib.smart.adapter.interf.SmartFragmentImpl
import com.briralia.handshop.composelib.smart.adapter.interf.SmartFragmentTypeExEntity

/**
 * Pages of items in a ViewPager2, one fragment per item, the fragment class chosen by the item's
 * type (addFragment). Nearing the last page asks the load-more listener for more.
 */
class SmartViewPager2Adapter(fragment: Fragment, private val viewPager: ViewPager2) : FragmentStateAdapter(fragment) {

    private val data = ArrayList<SmartFragmentTypeExEntity>()
    private val fragmentTypes = HashMap<Int, Class<out Fragment>>()
    private var loadMoreListener: OnLoadMoreListener? = null
    /**
     * The data size at the last load-more request; -1 until the first one. Repeated selections
     * near the end ask only once until addData grows the list.
     */
    private var loadMoreAskedAt = -1

    init {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // With 10 items, selecting page 8 or 9 asks once and records 10; after 5 more are
                // added, page 13 or 14 asks again.
                if (position >= data.size - 2 && loadMoreAskedAt != data.size) {
                    loadMoreAskedAt = data.size
                    loadMoreListener?.onLoadMore(this@SmartViewPager2Adapter)
                }
            }
        })
    }

    /** The pager does not glow at its ends. */
    fun cancleOverScrollMode(): SmartViewPager2Adapter {
        (viewPager.getChildAt(0) as? RecyclerView)?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        return this
    }

    fun setOffscreenPageLimit(limit: Int): SmartViewPager2Adapter {
        viewPager.offscreenPageLimit = limit
        return this
    }

    /** Items of this type are shown in this fragment class. */
    fun addFragment(type: Int, cls: Class<out Fragment>): SmartViewPager2Adapter {
        fragmentTypes[type] = cls
        return this
    }

    fun setLoadMoreListener(listener: OnLoadMoreListener): SmartViewPager2Adapter {
        loadMoreListener = listener
        return this
    }

    fun addData(list: List<SmartFragmentTypeExEntity>?) {
        if (list.isNullOrEmpty()) return
        val start = data.size
        data.addAll(list)
        // Only the appended range is notified, so the pages already shown are kept.
        notifyItemRangeInserted(start, list.size)
    }

    fun getData(): List<SmartFragmentTypeExEntity> = data

    override fun getItemCount(): Int = data.size

    override fun createFragment(position: Int): Fragment {
        val item = data[position]
        // A type with no registered class falls back to the first class in the map, whose order
        // HashMap leaves unspecified; at least one addFragment call must come before pages are
        // created, since first() throws on an empty map.
        val cls = fragmentTypes[item.getFragmentType()] ?: fragmentTypes.values.first()
        // The fragment class needs a no-argument constructor, as it is made by reflection.
        val fragment = cls.getDeclaredConstructor().newInstance()
        (fragment as? SmartFragmentImpl)?.initSmartFragmentData(item)
        return fragment
    }
}
