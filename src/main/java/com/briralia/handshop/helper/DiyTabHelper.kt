package com.briralia.handshop.helper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.fragment.ContentListFragment
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.view.MSlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * A tab bar over a view pager: one page per [DiyTabItem] (made by the caller's factory or the item's
 * own provider, else the moments list of its request body, given the item's args), or a fixed list
 * of pages with their titles.
 */
class DiyTabHelper(
    val viewPager: ViewPager,
    val slidingTabLayout: MSlidingTabLayout,
    val fragmentManager: FragmentManager
) {

    /** The items of the tabs shown. */
    var tabItems: List<DiyTabItem> = emptyList()
        private set

    /** The page of each tab, keyed by the tab's index. */
    val fragments: MutableMap<Int, Fragment> = LinkedHashMap()

    private val titles: MutableList<String> = ArrayList()
    private var itemId: ((Int) -> Long)? = null
    private var onReselect: (() -> Unit)? = null

    var adapter: Adapter? = null
        private set

    /** The index of the tab shown. */
    val currentIndex: Int
        get() = viewPager.currentItem

    init {
        slidingTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {}

            override fun onTabReselect(position: Int) {
                onReselect?.invoke()
            }
        })
    }

    /**
     * Shows [items] as tabs. [current] names the materialTypeId to select (0: the first tab),
     * [isClickRefresh] runs when the shown tab is tapped again, [resetTabSelect] true goes back to the
     * first tab, [fragmentReset] is given the page shown afterwards, [onUpdated] runs last.
     */
    fun updateTab(
        items: List<DiyTabItem>,
        fragmentFactory: ((DiyTabItem) -> Fragment)? = null,
        current: (() -> Long)? = null,
        isClickRefresh: (() -> Unit)? = null,
        resetTabSelect: (() -> Boolean)? = null,
        fragmentReset: ((Fragment) -> Unit)? = null,
        onUpdated: (() -> Unit)? = null
    ) {
        val pages = items.map { item ->
            val fragment = fragmentFactory?.invoke(item)
                ?: item.fragmentProvider?.invoke()
                ?: item.requestBody?.let { ContentListFragment.newInstance(it, false) }
                ?: throw IllegalArgumentException("no page for tab ${item.title ?: item.name}")
            item.args?.let { args ->
                fragment.arguments = (fragment.arguments ?: android.os.Bundle()).apply { putAll(args) }
            }
            fragment
        }
        tabItems = items.toList()
        onReselect = isClickRefresh
        show(pages, items.map { it.title ?: it.name ?: "" }, null)
        val selectId = current?.invoke() ?: 0L
        if (selectId != 0L) {
            val index = items.indexOfFirst {
                (it.requestBody?.materialTypeId ?: it.reqData?.materialTypeId ?: it.materialTypeId) == selectId
            }
            if (index >= 0) setCurrent(index)
        } else {
            setCurrent(0)
        }
        if (resetTabSelect?.invoke() == true) setCurrent(0)
        fragmentReset?.let { reset -> fragments[currentIndex]?.let(reset) }
        onUpdated?.invoke()
    }

    /** Shows the given pages with [titles]; [getItemId] keys each page (default: the page itself). */
    fun updateFixedTab(
        fragments: List<Fragment>,
        titles: Array<String>,
        currentTab: Int = 0,
        getItemId: ((Int) -> Long)? = null
    ) {
        tabItems = titles.map { DiyTabItem(title = it) }
        show(fragments, titles.toList(), getItemId)
        setCurrent(currentTab)
    }

    fun setCurrent(index: Int) {
        if (index in 0 until fragments.size) {
            viewPager.currentItem = index
            slidingTabLayout.setCurrentTab(index)
        }
    }

    private fun show(pages: List<Fragment>, pageTitles: List<String>, getItemId: ((Int) -> Long)?) {
        fragments.clear()
        pages.forEachIndexed { index, page -> fragments[index] = page }
        titles.clear()
        titles.addAll(pageTitles)
        itemId = getItemId
        val pagerAdapter = adapter ?: Adapter().also {
            adapter = it
            viewPager.adapter = it
        }
        pagerAdapter.notifyDataSetChanged()
        slidingTabLayout.setViewPager(viewPager)
        slidingTabLayout.notifyDataSetChanged()
    }

    /** The pages' adapter; it knows the page shown. */
    inner class Adapter : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private var mCurrentPrimaryItem: Any? = null

        fun getmCurrentPrimaryItem(): Any? = mCurrentPrimaryItem

        override fun getItem(position: Int): Fragment = fragments.getValue(position)

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence = titles.getOrElse(position) { "" }

        // Pages are keyed by the page itself, so new tabs never reuse an old page.
        override fun getItemId(position: Int): Long =
            itemId?.invoke(position) ?: System.identityHashCode(fragments.getValue(position)).toLong()

        override fun getItemPosition(`object`: Any): Int {
            val index = fragments.entries.firstOrNull { it.value === `object` }?.key ?: -1
            return if (index >= 0) index else PagerAdapter.POSITION_NONE
        }

        override fun setPrimaryItem(container: android.view.ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            mCurrentPrimaryItem = `object`
        }
    }
}
