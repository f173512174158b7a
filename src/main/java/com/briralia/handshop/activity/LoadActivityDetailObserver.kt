package com.briralia.handshop.activity

import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.SecKillActivityDetail

/** Shows the loaded seckill activity on its detail page, or the page's retry state when loading fails. */
class LoadActivityDetailObserver(private val activity: SecKillActivityDetailActivity) :
    RequestObserver<SecKillActivityDetail>(activity, false, true) {

    override fun onSucceed(data: SecKillActivityDetail) {
        activity.setState(BasicAct.STATE_SUCCESS)
        activity.showActivityDetail(data)
    }

    override fun onError(code: Int, msg: String?) {
        super.onError(code, msg)
        activity.setState(BasicAct.STATE_FAIL)
    }
}
