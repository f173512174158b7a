package com.briralia.handshop.blast_store.vm

import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.blast_store.view.store_release.RxBus
import com.briralia.handshop.blast_store.view.staff_promote.BlastStoreQRcodeDialog
import com.briralia.handshop.helper.DouYinVideoRecShareHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.NetUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.showToast
import com.fasterxml.jackson.databind.JsonNode

/**
 * The video preview of the blast store's works: the page it opened at, how many pages the pager
 * holds ([maxValue]), and the actions on the work shown: delete, publish on Douyin, promote.
 */
class VideoPreviewVM : ViewModel() {

    var currentPosition = 0

    /** The pages of the pager; the works shown repeat over them. */
    private val maxState = mutableStateOf(Int.MAX_VALUE)
    val maxValue: Int get() = maxState.value

    /** The work the next [netWorkAction] deletes. */
    var shopOpusId = 0L

    fun setMaxValue(value: Int) {
        maxState.value = value
    }

    /**
     * With the network up, runs [action] (which names the work in [shopOpusId]) and deletes that
     * work on the backend; without it, says so.
     */
    fun netWorkAction(activity: FragmentActivity, action: () -> Unit) {
        if (!NetUtils.isNetworkAvailable(activity)) {
            showToast("网络异常，请检查网络后重试")
            return
        }
        action()
        HttpApiService.createRequest(HttpApiService.api.opusDelete(shopOpusId))
            .lifecycleNor(activity.lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(activity) {
                override fun onSucceed(data: JsonNode?) {
                    showToast("删除成功")
                    RxBus.post(BlastStoreNavHost.StoreRelease.StoreReleaseUpdateData())
                }
            })
    }

    /** Deletes the store video [data]; then [done]. */
    fun deleteMediaData(data: VideoData, done: () -> Unit) {
        HttpApiService.createRequest(HttpApiService.api.shopVideoDelete(mapOf("ids" to listOf(data.id))))
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(result: JsonNode?) = done()
            })
    }

    /** 全网推广: the blast store code of the shop ([bossOrgId], else the account's own) to share. */
    fun createBook(activity: FragmentActivity, bossOrgId: Long) {
        BlastStoreQRcodeDialog.start(activity, bossOrgId.takeIf { it > 0 } ?: AccountHelper.getOrgId(), false)
    }

    /** 前往抖音发布: hands the work [data] with its copy to Douyin, then the release list's counts are read again. */
    fun promoteDialog(activity: FragmentActivity, storeReleaseVM: StoreReleaseVM, data: VideoData, bossOrgId: Long) {
        val text = data.copyWriting + data.topics.joinToString("") { " $it" }
        DouYinVideoRecShareHelper.release(activity, data.shopOpusId, text, 1)
        storeReleaseVM.setStoreRelease(activity)
    }
}
