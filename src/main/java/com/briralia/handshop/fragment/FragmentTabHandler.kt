package com.briralia.handshop.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

/**
 * Shows one of [fragments] at a time in the container [containerId]: the first [showTab] adds them
 * all, and each shows the chosen one and hides the others, so each keeps its state.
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
        if (index !in fragments.indices) return
        val transaction = fragmentManager.beginTransaction()
        // Every tab is added on the first show, so each one's view exists; the hidden ones rest at
        // STARTED and the shown one is resumed.
        fragments.forEachIndexed { i, fragment ->
            if (!fragment.isAdded) transaction.add(containerId, fragment, fragment.javaClass.name + "#" + i)
            if (i == index) transaction.show(fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            else transaction.hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        }
        currentTab = index
        transaction.commitNowAllowingStateLoss()
    }
}
