package com.briralia.handshop.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows one of [fragments] at a time in the container [containerId]: [showTab] adds the chosen
 * fragment on first use and hides the others, so each keeps its state.
 */
class FragmentTabHandler<T : Fragment>(
    private val fragmentManager: FragmentManager,
    val fragments: List<T>,
    private val containerId: Int
) {

    /** Index of the fragment shown; -1 before the first [showTab]. */
    var currentTab: Int = -1
        private set

    /** The fragment shown; null before the first [showTab]. */
    val currentFragment: T?
        get() = fragments.getOrNull(currentTab)

    fun showTab(index: Int) {
        val target = fragments.getOrNull(index) ?: return
        val transaction = fragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i != index && fragment.isAdded && !fragment.isHidden) {
                transaction.hide(fragment)
            }
        }
        if (!target.isAdded) {
            transaction.add(containerId, target, target.javaClass.name + "#" + index)
        } else {
            transaction.show(target)
        }
        currentTab = index
        transaction.commitNowAllowingStateLoss()
    }
}
