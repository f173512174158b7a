package com.briralia.handshop.blast_store.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import com.briralia.handshop.blast_store.model.RedBagData
import com.briralia.handshop.compose_component.refresh.rxPageFlowCache
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.dialog.LoadingDialog
import com.fasterxml.jackson.databind.JsonNode
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.lifecycleNor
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

    /** Says a red bag was set (or may be opened) on the code, so its screens offer to open it. */
    val postRedBagOperationLiveData = RedBagOperationLiveData()

    /** What is done with the red bag on show: a red bag set closed may be reopened (opened). */
    val opStatus = OpStatus()

    /** Offers the red bag on show to be opened ([postRedBagOperationLiveData]). */
    fun postNativeRedBag() {
        postRedBagOperationLiveData.value = true
    }

    /** Opens ([open]) or closes red bag [data]; [success] runs once the backend keeps it. */
    fun closeOpen(activity: FragmentActivity, data: RedBagData, open: Boolean, success: () -> Unit) {
        val status = if (open) RedBagData.REDBAG_STATUS_NORMAL else RedBagData.REDBAG_STATUS_STOP
        HttpApiService.createRequest(HttpApiService.api.shopCodeRedPacketUpdate(data.id, status))
            .lifecycleNor(activity.lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(activity) {
                override fun onSucceed(value: JsonNode?) {
                    data.status = if (open) RedBagData.Status.DISTRIBUTION.value else RedBagData.Status.STOP.value
                    success()
                }
            })
    }

    /** Whether the red bag on show is one set closed that may now be opened. */
    class OpStatus(var isReopen: Boolean = true)

    class RedBagOperationLiveData : MutableLiveData<Boolean>() {
        /** Runs [block] with each value while [owner] is active. */
        fun observeK1(owner: LifecycleOwner, block: (Boolean) -> Unit) = observe(owner) { block(it) }
    }
}
