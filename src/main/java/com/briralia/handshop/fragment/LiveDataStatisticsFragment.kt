package com.briralia.handshop.fragment

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.vm.LiveStatisticsVM

/**
 * 直播数据: a live's promotion statistics, the staff who promoted it and the shops that relayed it
 * ([LiveDataStatisticsContentFragment] tables), for the live id it hands to their [LiveStatisticsVM].
 */
class LiveDataStatisticsFragment : BaseViewPagerFragment<IPresenter<Any>>() {

    private val liveStatisticsVM by activityViewModels<LiveStatisticsVM>()

    override fun getFragments(): MutableList<Fragment> = mutableListOf(
        LiveDataStatisticsContentFragment.newInstance(LiveDataStatisticsContentFragment.TYPE_STAFF_PROMOTE),
        LiveDataStatisticsContentFragment.newInstance(LiveDataStatisticsContentFragment.TYPE_RELAY)
    )

    override fun getTabNames() = arrayListOf("员工推广", "商户推广")

    override fun initView() {
        // The tables read the live id from the activity's view model when they load.
        liveStatisticsVM.liveId = arguments?.getLong(LIVE_ID)
        super.initView()
    }

    companion object {
        private const val LIVE_ID = "liveId"

        /** Opens the statistics of the live [liveId] over the screen on top. */
        fun start(liveId: Long?) {
            LiveDataStatisticsFragment::class.java.startCommon(null, bundleOf(LIVE_ID to (liveId ?: 0L)), "直播数据")
        }
    }
}
