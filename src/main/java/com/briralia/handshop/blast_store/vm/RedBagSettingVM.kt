package com.briralia.handshop.blast_store.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import com.briralia.handshop.blast_store.model.RedBagData
import com.briralia.handshop.compose_component.refresh.rxPageFlowCache
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.dialog.LoadingDialog
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow

/** The red bags set on the blast store code: the paged list and turning one on or off. */
class RedBagSettingVM : ViewModel() {

    val flowData: Flow<PagingData<RedBagData>> = rxPageFlowCache { pageIndex, pageSize ->
        HttpApiService.createRequest(HttpApiService.api.shopCodeRedPacketList(pageIndex, pageSize))
            .map { it.data ?: emptyList() }
    }

    /**
     * Sends red bag [id]'s new [status] ([RedBagData.REDBAG_STATUS_NORMAL] or
     * [RedBagData.REDBAG_STATUS_STOP]) with a loading dialog over [activity]; emits once it is kept.
     */
    fun updateStatus(activity: FragmentActivity, status: Int, id: Long): Observable<JsonNode> {
        val loading = LoadingDialog(activity).apply { show() }
        return HttpApiService.createRequest(HttpApiService.api.shopCodeRedPacketUpdate(id, status))
            .map { it.data ?: com.fasterxml.jackson.databind.node.NullNode.instance }
            .doFinally { loading.dismiss() }
    }
}
