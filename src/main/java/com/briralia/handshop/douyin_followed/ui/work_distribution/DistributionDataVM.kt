package com.briralia.handshop.douyin_followed.ui.work_distribution

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.briralia.handshop.compose_component.refresh.rxPageFlow
import com.briralia.handshop.douyin_followed.entity.DistributionData
import com.briralia.handshop.http.HttpApiService
import kotlinx.coroutines.flow.Flow

/** The works videos distributed under one plan, page by page. */
class DistributionDataVM : ViewModel() {

    private var planId: Long = 0L

    /** The plan whose videos are listed; a new plan reloads the list. */
    fun setPlanId(planId: Long) {
        this.planId = planId
    }

    val pageFlow: Flow<PagingData<DistributionData>> = rxPageFlow(cacheScope = viewModelScope) { page, size ->
        HttpApiService.createRequest(HttpApiService.api.workDistributionDataList(planId, page, size))
            .map { it.data?.data ?: emptyList() }
    }
}

/** One row per distributed video, a divider between rows. */
fun androidx.compose.foundation.lazy.LazyListScope.distributionListContent(
    items: androidx.paging.compose.LazyPagingItems<DistributionData>,
    vm: DistributionDataVM,
    context: android.content.Context,
) {
    items(items.itemCount) { index ->
        items[index]?.let { DistributionDataItem(item = it, onItemClick = {}) }
    }
}
