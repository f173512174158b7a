/*
 * Opens the sec-kill activity detail screen for the activity returned by a detail lookup, passing
 * on the id from the response.
 */
package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.activity.SecKillActivityDetailActivity
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.SecKillActivityDetail

class SecKillDetailObserver(
    private val fragment: LiveAddGoodsFragment,
    activity: FragmentActivity?
) : RequestObserver<SecKillActivityDetail>(activity, true, true) {

    override fun onSucceed(data: SecKillActivityDetail) {
        SecKillActivityDetailActivity.start(fragment.activity!!, data.id)
    }
}
