package com.briralia.handshop.blast_store.vm

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.mutableStateListOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.blast_store.view.store_release.RxBus
import com.briralia.handshop.blast_store.view.store_release.StoreReleaseUiState
import com.briralia.handshop.compose_component.refresh.rxPageFlowCache
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.fasterxml.jackson.databind.JsonNode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The store release screen (held by the activity, so the video preview reaches it): the counts of
 * the shop's works, the generated works not yet published on Douyin a page at a time, and the works
 * removed in the preview ([removeList]), which the list no longer shows.
 */
class StoreReleaseVM : ViewModel() {

    val opusData = StoreReleaseUiState.OpusDataUiState()

    val flowData: Flow<PagingData<VideoData>> = rxPageFlowCache { pageIndex, pageSize ->
        HttpApiService.createRequest(HttpApiService.api.shopCodeOpusList(pageIndex, pageSize))
            .map { it.data ?: emptyList() }
    }

    val removeList = mutableStateListOf<VideoData>()

    val lazyGridState = LazyGridState()

    init {
        loadOpusData()
        // Works changed elsewhere (a delete in the preview once the backend kept it): the counts are read again.
        viewModelScope.launch {
            RxBus.toFlowable(BlastStoreNavHost.StoreRelease.StoreReleaseUpdateData::class.java).collect { loadOpusData() }
        }
    }

    /** Reads the counts of the shop's works into [opusData]. */
    private fun loadOpusData() {
        HttpApiService.createRequest(HttpApiService.api.shopCodeOpusStatistics())
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    opusData.worksNum = data?.path("worksNum")?.asLong() ?: 0L
                    opusData.unCompletedNum = data?.path("unCompletedNum")?.asLong() ?: 0L
                    opusData.unPublishNum = data?.path("unPublishNum")?.asLong() ?: 0L
                    opusData.publishWorksNum = data?.path("publishWorksNum")?.asLong() ?: 0L
                }
            })
    }

    suspend fun scrollToTop() {
        lazyGridState.scrollToItem(0)
    }

    /** The works changed in another screen: the counts are read again and the list redrawn. */
    fun setStoreRelease(activity: FragmentActivity) {
        RxBus.post(BlastStoreNavHost.StoreRelease.StoreReleaseUpdateData())
    }
}
