package com.briralia.handshop.proxy_plan.vm

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.proxy_plan.view.uiState.ProxyPlanState
import com.fasterxml.jackson.databind.JsonNode

/** A proxy plan being made ([ViewMode.TYPE_RELEASE]), looked at ([ViewMode.TYPE_DETAIL]) or edited. */
class ProxyPlanVM : ViewModel() {

    enum class ViewMode { TYPE_RELEASE, TYPE_DETAIL, TYPE_EDIT }

    var viewMode = ViewMode.TYPE_RELEASE

    var planId: Long? = null

    val uiState = ProxyPlanState()

    /** The account search text. */
    val keywordState = mutableStateOf("")

    fun isReleaseMode(): Boolean = viewMode == ViewMode.TYPE_RELEASE

    /** Turns the account [accountId]'s posting for the plan on or off, then runs [done]. */
    fun switchAccount(enabled: Boolean, userId: String?, accountId: Long?, done: () -> Unit) {
        HttpApiService.createRequest(
            HttpApiService.api.proxyPlanSwitchAccount(planId, accountId, userId, enabled.getIntValue())
        ).subscribe(object : RequestObserver<JsonNode?>() {
            override fun onSucceed(data: JsonNode?) {
                done()
            }
        })
    }
}
