/*
 * Runs a Douyin live session and keeps its ids, push URL and current mode in fields that later
 * calls reuse. `dyLiveCreate` sends the template, account and mode fields from `liveRoomDetails`.
 * It stores the returned `liveId` and `authLiveStatus`, then chains a request for the push info.
 * `getLiveInfo`, `switchMode` and `closeLive` all send the stored `liveId`, so it must be set
 * before they are called, either by `dyLiveCreate` or by the caller. `LiveMode` maps the server's
 * integer mode codes to three singleton objects.
 */
package com.briralia.handshop.fragment.tiktok_live.vm

import android.app.Application

import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.MApplication
import com.briralia.handshop.fragment.tiktok_live.model.DyLiveRoomDetails
import com.briralia.handshop.fragment.tiktok_live.model.LivePushInfo
import com.briralia.handshop.fragment.tiktok_live.model.LiveTemplate
import com.briralia.handshop.fragment.tiktok_live.model.TempPaster
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.composeDataIO
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.vm.base.BaseViewModel

class DyLiveVM(app: Application = MApplication.getInstance()) : BaseViewModel(app) {
    /**
     * `liveRoomDetails` must be assigned before `dyLiveCreate`, `getLiveInfo` or
     * `getTemplateConfig` run. Reading an unassigned `lateinit` property throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var liveRoomDetails: DyLiveRoomDetails
    var liveMode: LiveMode = LiveMode.RealPeople
    /**
     * `liveId` stays empty until the create flow succeeds or the caller assigns it.
     */
    var liveId = ""
    var pushUrl = ""
    var authLiveStatus = 1

    /**
     * 创建抖音直播
     */
    fun dyLiveCreate(block: (LivePushInfo) -> Unit) {
        // `flatMap` makes the info request start only after the create response has been emitted.
        // If the create request fails, the info request is never made.
        val liveInfo = HttpApiService.api.dyLiveCreate(
            liveRoomDetails.templateId,
            liveRoomDetails.templateName,
            liveRoomDetails.dyId,
            liveRoomDetails.liveModeType,
            liveRoomDetails.liveMode
        ).composeDataIO().flatMap {
            // `liveId` is written before the chained call, so `getDyLiveInfo` receives the newly
            // created id.
            liveId = it.data["liveId"].asText()
            authLiveStatus = it.data["authLiveStatus"].asInt()
            return@flatMap HttpApiService.api.getDyLiveInfo(liveId);
        }
        liveInfo.lifecycleRequest(this@DyLiveVM).subscribe(object :
            RequestObserver<LivePushInfo>(MApplication.topAct(), true) {
            override fun onSucceed(data: LivePushInfo) {
                pushUrl = data.pushUrl
                liveRoomDetails.dyLiveId = data.dyLiveId
                block.invoke(data)
            }
        })
    }

    /**
     * 获取直播信息
     */
    fun getLiveInfo(block: (LivePushInfo) -> Unit) {
        // Refreshes `pushUrl` and `dyLiveId` for an existing `liveId` without creating a live
        // session, in the same way as the second step of `dyLiveCreate`.
        HttpApiService.api.getDyLiveInfo(liveId).lifecycleRequest(this@DyLiveVM)
            .subscribe(object : RequestObserver<LivePushInfo>(MApplication.topAct(), true) {
                override fun onSucceed(data: LivePushInfo) {
                    pushUrl = data.pushUrl
                    liveRoomDetails.dyLiveId = data.dyLiveId
                    block.invoke(data)
                }
            })
    }

    fun getTemplateConfig(block: (TempPaster) -> Unit) {
        HttpApiService.api.getConfigById(liveRoomDetails.templateId)
            .lifecycleRequest(this@DyLiveVM)
            .subscribe(object : RequestObserver<LiveTemplate>() {
                override fun onSucceed(data: LiveTemplate?) {
                    // If `data` is null or has no `tempPaster`, the callback is not invoked.
                    data?.tempPaster?.let { block.invoke(it) }
                }
            })
    }

    fun switchMode(mode: LiveMode) {
        HttpApiService.api.dyLiveModeSwitch(liveId, mode.value)
            .lifecycleRequest(this@DyLiveVM).subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    ViewUtils.showToast("已切换")
                    // The stored mode changes only after the server accepts the switch. If the
                    // request fails, `liveMode` keeps its previous value.
                    this@DyLiveVM.liveMode = mode
                }
            })
    }

    fun closeLive(success: () -> Unit) {
        HttpApiService.api.dyLiveClose(liveId)
            .lifecycleRequest(this@DyLiveVM)
            .subscribe(object : RequestObserver<JsonNode?>(
                MApplication.getInstance().topAct,
                true,
                true
            ) {
                override fun onSucceed(data: JsonNode?) {
                    success.invoke()
                }
            })
    }

    /**
     * For example, 12 maps to `PlayBack` and 10 maps to `RealPeople`. Any other value, such as 11
     * or 99, falls through to `AiVideo`.
     */
    fun findTransitionLiveMode(value: Int): LiveMode {
        return when (value) {
            LiveMode.RealPeople.value -> {
                LiveMode.RealPeople
            }
            LiveMode.PlayBack.value -> {
                LiveMode.PlayBack
            }
            else -> {
                LiveMode.AiVideo
            }
        }
    }

    /**
     * Each subclass is an `object`, so setting `remark` on one changes it for every reference to
     * that mode.
     */
    sealed class LiveMode(val value: Int, val name: String, var remark: String = "") {
        /**
         * 真人直播
         */
        object RealPeople : LiveMode(10, "真人直播")

        /**
         * 往期AI播
         */
        object AiVideo : LiveMode(11, "往期AI播")

        /**
         * 本场回放
         */
        object PlayBack : LiveMode(12, "本场回放")
    }
}
