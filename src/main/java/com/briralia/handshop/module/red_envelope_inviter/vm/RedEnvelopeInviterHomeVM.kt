/*
 * Loads the home page's three parts through separate requests, each into its own observable
 * holder: the totals into a StateFlow, the leading templates into a Compose state list, and the
 * service charge through the shared readServiceChargeConfig. The loads don't depend on each other,
 * so they can run in any order. This class only ever sets refreshState back to 0.
 */
package com.briralia.handshop.module.red_envelope_inviter.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterMainResp
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeServiceChargeInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeTemplateInfo
import com.briralia.handshop.utils.lifecycleRequest
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The red envelope inviter's home: its totals ([uiState]), the first templates and the service
 * charge their prices include. [refreshState] is 1 while a pull-down reload runs, 0 after.
 */
class RedEnvelopeInviterHomeVM : ViewModel() {

    val uiState = MutableStateFlow(RedEnvelopeInviterMainResp())

    val refreshState = MutableLiveData(0)

    val templateList = mutableStateListOf<RedEnvelopeTemplateInfo>()

    val serviceChargeInfo = MutableStateFlow(RedEnvelopeServiceChargeInfo())

    fun loadHomeData() {
        HttpApiService.api.redPacketHomeData().lifecycleRequest(this)
            .subscribe(object : RequestObserver<RedEnvelopeInviterMainResp>() {
                override fun onSucceed(data: RedEnvelopeInviterMainResp?) {
                    // A null body keeps the totals already shown rather than resetting them to
                    // defaults.
                    if (data != null) uiState.value = data
                    refreshState.value = 0
                }

                // Reset on error as well as on success, so the pull-down indicator stops however
                // the request ends.
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshState.value = 0
                }
            })
    }

    fun loadTemplateList() {
        // Always asks for page 1 with HOME_TEMPLATE_NUM as the size, so only the leading templates
        // are requested.
        HttpApiService.api.redPacketTemplateList(1, HOME_TEMPLATE_NUM).lifecycleRequest(this)
            .subscribe(object : RequestObserver<List<RedEnvelopeTemplateInfo>>() {
                override fun onSucceed(data: List<RedEnvelopeTemplateInfo>?) {
                    // Replaced, not appended, so repeated loads never duplicate entries.
                    templateList.clear()
                    templateList.addAll(data.orEmpty())
                }
            })
    }

    fun loadServiceChargeConfig() = readServiceChargeConfig(serviceChargeInfo)

    companion object {
        /** The home shows the first templates; the rest are on the template list. */
        const val HOME_TEMPLATE_NUM = 3
    }
}
