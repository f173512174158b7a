/*
 * Pages through the red packet templates, keeping every loaded page in a Compose state list. The
 * shared pageLoaded and pageFailed helpers turn each reply into a refreshState code, and
 * pageLoaded is handed the list along with the page number and size. pageIndex holds the last page
 * that loaded, so a load-more asks for the next page while a refresh starts again at 1.
 */
package com.briralia.handshop.module.red_envelope_inviter.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.douyin_followed.ui.pageFailed
import com.briralia.handshop.douyin_followed.ui.pageLoaded
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeServiceChargeInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeTemplateInfo
import com.briralia.handshop.module.red_envelope_inviter.view.envelope_template.EventTracker
import com.briralia.handshop.utils.lifecycleRequest
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The red packet templates, paged, and the service charge their prices include. [refreshState]
 * tells the page how the last load ended: 2 refreshed, 3 a page appended, 4 no more pages, 5
 * refresh failed, 6 a page failed.
 */
class RedEnvelopeTemplateVM : ViewModel() {

    val templateList = mutableStateListOf<RedEnvelopeTemplateInfo>()

    val serviceChargeInfo = MutableStateFlow(RedEnvelopeServiceChargeInfo())

    val refreshState = MutableLiveData(0)

    val tracker = EventTracker

    /**
     * The last page that loaded successfully. It starts at 1 to match the first refresh.
     */
    private var pageIndex = 1

    fun loadData(loadMore: Boolean) {
        // For example, with pageIndex 2 a load-more asks for page 3. If that fails, pageIndex
        // stays 2, so the next load-more retries page 3.
        val page = if (loadMore) pageIndex + 1 else 1
        HttpApiService.api.redPacketTemplateList(page, PAGE_SIZE).lifecycleRequest(this)
            .subscribe(object : RequestObserver<List<RedEnvelopeTemplateInfo>>() {
                override fun onSucceed(data: List<RedEnvelopeTemplateInfo>?) {
                    // Set from the captured page rather than incremented, so a successful refresh
                    // puts it back to 1.
                    pageIndex = page
                    refreshState.pageLoaded(templateList, data.orEmpty(), page, PAGE_SIZE)
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshState.pageFailed(page)
                }
            })
    }

    fun loadServiceChargeConfig() = readServiceChargeConfig(serviceChargeInfo)

    companion object {
        const val PAGE_SIZE = 20
    }
}
