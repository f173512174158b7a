package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.activity.SecKillActivityDetailActivity
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.SecKillActivityDetail

/**
 * Takes the fetched seckill activity to its page for a change. The release-marketing screen that
 * edits a seckill is not in the app's sources, so the activity's detail page is shown instead.
 */
class ModifyObserver(private val fragment: SecKillStatusFragment, activity: FragmentActivity?) :
    RequestObserver<SecKillActivityDetail?>(activity, true) {

    override fun onSucceed(data: SecKillActivityDetail?) {
        val act = fragment.activity ?: return
        data?.let { SecKillActivityDetailActivity.start(act, it.id) }
    }
}
