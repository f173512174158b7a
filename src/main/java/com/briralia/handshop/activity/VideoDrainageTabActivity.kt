package com.briralia.handshop.activity

import com.briralia.handshop.R
import com.briralia.handshop.fragment.drainage.GatherPopularityAddFragment
import com.briralia.handshop.fragment.drainage.GatherPopularityDetailFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.drainage.PopularityActivity
import com.briralia.handshop.utils.lifecycleRequest
import kotlinx.android.synthetic.main.activity_video_drainage_tab.*

/**
 * The gather popularity (播放积攒人气) page: the shop's running popularity activity, or the form to
 * open one when none runs. Its pages call [getPopularityActivity] after they open or end one.
 */
class VideoDrainageTabActivity : BaseNoMvpActivity() {

    override fun layoutId(): Int = R.layout.activity_video_drainage_tab

    override fun initView() {
        super.initView()
        titleBar.setTitle("播放积攒人气")
        getPopularityActivity()
    }

    /** Loads the running popularity activity and shows its detail, or the add form when there is none. */
    fun getPopularityActivity() {
        HttpApiService.api.getPopularityActivity().lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<PopularityActivity>(this, true) {
                override fun onSucceed(data: PopularityActivity?) {
                    val page = if (data?.id != null) GatherPopularityDetailFragment.newInstance(data)
                    else GatherPopularityAddFragment()
                    supportFragmentManager.beginTransaction().replace(R.id.contentLayout, page).commitAllowingStateLoss()
                }
            })
    }
}
