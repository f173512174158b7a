/*
 * Keeps Compose state for a commission screen: three amount strings and a paged list of commission
 * records. `refresh` sets `refreshState` to 1. On a first-page load it also requests the
 * statistics totals. It then requests one page of records, 20 per page, and passes them to
 * `fillPageDataV2` with the same `loadMore` flag. A failed list request shows the message as a
 * toast and sets `refreshState` to 6 for a load-more call or 5 otherwise.
 */
package com.briralia.handshop.fragment.tiktok_live.vm

import android.app.Application

import androidx.compose.runtime.mutableStateListOf

import com.briralia.fdtx.base.BaseVM
import com.briralia.handshop.MApplication
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.fragment.tiktok_live.model.DyCommission
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.ViewUtils

import com.fasterxml.jackson.databind.JsonNode

class DyCommissionVM(application: Application = MApplication.getInstance()) :
    BaseVM(application) {
    val useRecordListState = mutableStateListOf<DyCommission>()
    /**
     * Each amount starts as "0.00" and keeps that value until a statistics response arrives with
     * non-null data.
     */
    val settleCommissionState = mutableStateOf("0.00")
    val refundCommissionState = mutableStateOf("0.00")
    val frozenCommission = mutableStateOf("0.00")

    fun refresh(loadMore: Boolean = false) {
        refreshState.value = 1
        if (!loadMore) {
            // The totals are requested only when `loadMore` is false, so paging further down the
            // list does not fetch them again.
            HttpApiService.api.commissionStatistics().lifecycleRequest(this)
                .subscribe(object : RequestObserver<JsonNode>() {
                    override fun onSucceed(data: JsonNode?) {
                        if (data != null) {
                            settleCommissionState.value = data.get("settleCommission").asText()
                            refundCommissionState.value = data.get("refundCommission").asText()
                            frozenCommission.value = data.get("frozenCommission").asText()
                        }
                    }
                })
        }
        // The page number comes from `getPage(loadMore)`, and the page size is fixed at 20.
        HttpApiService.api.queryDyPayOrder(getPage(loadMore), 20).lifecycleRequest(this)
            .subscribe(object : RequestObserver<List<DyCommission>>() {
                override fun onSucceed(data: List<DyCommission>) {
                    fillPageDataV2(useRecordListState, data, loadMore)
                }

                // Only the list request overrides `onError`; the statistics request above keeps
                // the default `RequestObserver` handling.
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    ViewUtils.showToast(msg)
                    refreshState.value = if (loadMore) 6 else 5
                }
            })
    }
}
