package com.briralia.handshop.helper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.view.MSlidingTabLayout

/**
 * A tab bar over a view pager for tabs of the caller's own item type: one page per item, made by the
 * caller; the first item [isSelected] accepts is shown.
 */
class DiyTabHelperPlus<T : DiyTabItem>(
    viewPager: ViewPager,
    slidingTabLayout: MSlidingTabLayout,
    fragmentManager: FragmentManager
) {
    private val tabHelper = DiyTabHelper(viewPager, slidingTabLayout, fragmentManager)

    /** The items of the tabs shown. */
    var tabItems: List<T> = emptyList()
        private set

    fun updateTabData(data: List<T>, getFragment: (T) -> Fragment, isSelected: (T) -> Boolean) {
        tabItems = data.toList()
        tabHelper.updateFixedTab(
            data.map(getFragment),
            data.map { it.title ?: it.name ?: "" }.toTypedArray(),
            data.indexOfFirst(isSelected).coerceAtLeast(0)
        )
    }
}
