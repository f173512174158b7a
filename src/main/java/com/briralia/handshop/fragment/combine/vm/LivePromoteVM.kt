/*
 * Backs a live-promotion list screen: refresh loads a page of LivePromote records, 20 per page,
 * into a Compose state list, and on a first-page load it also fetches a product count into its own
 * state. Both requests are bound to this view model's lifecycle through lifecycleRequest.
 * refreshState is set to 1 on every call and to a failure code when the list request fails.
 * shareLive works on its own: it looks up shop info for one item's liveId and chains it into the
 * platform share dialog, bound to the activity's lifecycle.
 */
package com.briralia.handshop.fragment.combine.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.fdtx.base.BaseVM
import com.briralia.handshop.MApplication
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.fragment.combine.model.LivePromote
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import java.util.ArrayList

class LivePromoteVM @JvmOverloads constructor(application: Application = MApplication.getInstance()) : BaseVM(application) {

    val livePromoteListState = mutableStateListOf<LivePromote>()
    val productCountState = mutableStateOf(0)

    fun refresh(loadMore: Boolean = false) {
        refreshState.value = 1

        // The count is requested only for a first-page refresh, so loading more pages leaves
        // productCountState unchanged.
        if (!loadMore) {
            HttpApiService.api.distributionProductCount()
                .lifecycleRequest(this)
                .subscribe(object : RequestObserver<Int>() {
                    override fun onSucceed(data: Int) {
                        productCountState.value = data
                    }
                })
        }

        HttpApiService.api.livePromote(getPage(loadMore), 20)
            .lifecycleRequest(this)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode) {
                    // If the response has no records, or they serialize to an empty string, this
                    // handler changes neither the list nor refreshState.
                    if (data.has("records")) {
                        val dataStr = data["records"].toString()
                        if (dataStr.isNotEmpty()) {
                            // The records node is serialized back to text and then read as a list
                            // of LivePromote.
                            val listTemp = JacksonUtil.readCollectionValue(
                                dataStr.toString(),
                                ArrayList::class.java,
                                LivePromote::class.java
                            ) as List<LivePromote>
                            fillPageDataV2(livePromoteListState, listTemp, loadMore)
                        }
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    ViewUtils.showToast(msg)
                    // The failure code depends on the mode: 6 for a load-more request and 5 for a
                    // first-page refresh.
                    refreshState.value = if (loadMore) 6 else 5
                }
            })

    }

    /**分享*/
    fun shareLive(activity: FragmentActivity, livePromote: LivePromote) {
        // The response is unwrapped to its data, which is passed with the item's orgId to the
        // share dialog call.
        HttpApiService.api.getLiveShopInfo(livePromote.liveId).compose(HttpApiService.schedulersDataTransformer())
            .map { it.data }
            .flatMap {
                LiveHelper.platformShareDialogShow(
                    activity,
                    it,
                    livePromote.orgId,
                )
            }.lifecycleNor(activity.lifecycle)
            .subscribe()
    }


}
