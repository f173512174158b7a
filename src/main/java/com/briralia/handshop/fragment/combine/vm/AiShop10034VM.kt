/*
 * Loads AI-live account data into observable state for a screen. initData fires three independent
 * requests, and lifecycleRequest ties each one to this view model's lifecycle. Their results land
 * in separate fields, so the order in which they complete does not matter. The VIP flag is written
 * back to AccountHelper.user and also mirrored into isVIP. uid, mallTrusteeshipUrl and jumpType
 * are plain fields, not observable state.
 */
package com.briralia.handshop.fragment.combine.vm

import android.app.Application

import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.vm.base.BaseViewModel

class AiShop10034VM(val app: Application = MApplication.getInstance()) :
    BaseViewModel(app) {

    val bindCountState = mutableStateOf(0)

    val nickNameState = mutableStateOf("")

    val avatarState = mutableStateOf("")

    val authExpiredStae = mutableStateOf(false)

    /**
     * Starts from the cached user flag, so the UI has a value before getStaffAiLiveAuth returns.
     */
    var isVIP = mutableStateOf(isTrue(AccountHelper.user.staffAiLiveAuth))

    var uid = ""

    var mallTrusteeshipUrl = ""

    /**
     * Stays 3 until liveConfig succeeds and replaces it with the server's jumpType.
     */
    var jumpType = 3

    fun initData() {
        authAccountCount()
        getStaffAiLiveAuth()
        liveConfig()
    }

    /**
     * 获取AI直播权限及商城托管链接
     */
    fun getStaffAiLiveAuth() {
        HttpApiService.api.getShopInfo(10034)
            .lifecycleRequest(this@AiShop10034VM)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    // A null body is ignored, and each key is read only if present, so an absent
                    // key keeps the earlier value.
                    data?.apply {
                        if (has("staffAiLiveAuth")) {
                            val staffAiLiveAuth = get("staffAiLiveAuth").asInt()
                            AccountHelper.user.staffAiLiveAuth = staffAiLiveAuth
                            isVIP.value = isTrue(staffAiLiveAuth)
                        }
                        if (has("mallTrusteeshipUrl")) {
                            mallTrusteeshipUrl = get("mallTrusteeshipUrl").asText()
                        }
                    }
                }
            })
    }

    fun liveConfig() {
        HttpApiService.api.liveConfig()
            .lifecycleRequest(this@AiShop10034VM)
            .subscribe(object :
                RequestObserver<JsonNode>(MApplication.getInstance().topAct, true, true) {
                override fun onSucceed(data: JsonNode) {
                    jumpType = data.get("jumpType").asInt()
                }
            })
    }

    /**
     * 判断授权数量
     */
    fun authAccountCount() {
        HttpApiService.api.authAccountCount()
            .lifecycleRequest(this@AiShop10034VM)
            .subscribe(object : RequestObserver<JsonNode>(MApplication.getInstance().topAct, true, true) {
                override fun onSucceed(data: JsonNode) {
                    // bindCount is written on every success, while uid is replaced only when the
                    // key is present.
                    bindCountState.value = data.get("bindCount").asInt()
                    if (data.has("uid")) {
                        uid = data.get("uid").asText()
                    }
                    // The presence of authExpired, not its content, sets the expired flag, and its
                    // nickName and avatar then fill the display state, which otherwise keeps its
                    // prior values.
                    if (data.has("authExpired")) {
                        authExpiredStae.value = true
                        val node = data.get("authExpired")
                        nickNameState.value = node.get("nickName").asText()
                        avatarState.value = node.get("avatar").asText()
                    } else {
                        authExpiredStae.value = false
                    }
                }

                // Only delegates to the base handler, so error behaviour is whatever the
                // superclass does.
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                }
            })
    }
}
