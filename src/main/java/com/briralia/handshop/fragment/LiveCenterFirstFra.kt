/*
 * Shows one of two LiveHistoryFragment children in the layout_content area and switches between
 * them as the shared LiveCenterVM.showIndexLD changes: index 0 shows the first child, 1 the
 * second. loadData reloads page 1 of whichever child is showing.
 */
package com.briralia.handshop.fragment

import com.briralia.handshop.R
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.vm.LiveCenterVM

class LiveCenterFirstFra : NoPresenterFragment() {
    private val fragmentList = mutableListOf<LiveHistoryFragment>()
    private val liveAllFra by lazy {
        createLiveAllFra()
    }
    private val liveReplayFra by lazy {
        createLiveReplayFra()
    }

    /**
     * The owner is the parent fragment when there is one, which is the same owner
     * LiveCenterFragment passes for its own vm.
     */
    private val vm by lazy {
        viewModel(LiveCenterVM::class.java, parentFragment ?: this)
    }
    private var fragmentTabHandler: FragmentTabHandler<LiveHistoryFragment>? = null

    /**
     * Reading the lazy fields here builds both children at construction, in the order that
     * showIndexLD indexes them.
     */
    init {
        fragmentList.add(liveAllFra)
        fragmentList.add(liveReplayFra)
    }

    override fun layoutId(): Int {
        return R.layout.fra_live_center_first
    }

    override fun initView() {
        fragmentTabHandler =
            FragmentTabHandler(
                childFragmentManager,
                fragmentList,
                R.id.layout_content
            )

        vm.showIndexLD.stickyObserve(this) {
            fragmentTabHandler?.showTab(it)
        }
    }

    /**
     * Before initView has created the tab handler this does nothing.
     */
    fun loadData() {
        fragmentTabHandler?.currentFragment?.loadData(1)
    }
}
