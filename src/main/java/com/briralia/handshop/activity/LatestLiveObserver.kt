package com.briralia.handshop.activity

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.ViewUtils

/**
 * Takes the shop's latest live (api latestLiveId) to the live task form: the live room is fetched
 * and handed to CreatePromotionTaskActivity.startLive; with no live yet, the user is told so.
 */
class LatestLiveObserver(private val activity: FragmentActivity) : RequestObserver<Long>(activity, true) {

    override fun onSucceed(data: Long?) {
        if (data == null || data <= 0L) {
            ViewUtils.showToast("暂无直播")
            return
        }
        HttpApiService.createLifecycleRequest(LiveHelper.obtainLiveShopInfo(data), activity.lifecycle)
            .subscribe(object : RequestObserver<LiveShopInfo>(activity, true) {
                override fun onSucceed(data: LiveShopInfo?) {
                    CreatePromotionTaskActivity.startLive(activity, data ?: return)
                }
            })
    }
}
