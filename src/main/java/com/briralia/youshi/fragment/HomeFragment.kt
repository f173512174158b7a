package com.briralia.youshi.fragment

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.mvp.IPresenter

/**
 * The Youshi app's home tab: the video list ([YouShiVideoListFragment]) of the signed-in shop,
 * whose org ([orgId]) the list reads from this parent on each load.
 */
class HomeFragment : BaseFragment<IPresenter<*>>() {

    /** The shop whose videos the list shows. */
    val orgId: Long
        get() = AccountHelper.getUser().orgId ?: 0L

    override fun layoutId(): Int = R.layout.fragment_youshi_home

    override fun initView() {
        super.initView()
        if (childFragmentManager.findFragmentById(R.id.youshiHomeList) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.youshiHomeList, YouShiVideoListFragment())
                .commitNow()
        }
    }
}
