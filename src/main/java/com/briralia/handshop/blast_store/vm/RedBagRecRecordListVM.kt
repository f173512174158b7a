package com.briralia.handshop.blast_store.vm

import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import com.briralia.handshop.Config
import com.briralia.handshop.blast_store.model.RedBagRecordData
import com.briralia.handshop.compose_component.refresh.rxPageFlowCache
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.utils.TimeUtil
import kotlinx.coroutines.flow.Flow
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/** The receipts of one red bag ([redPacketId]) in the month that starts at [startTime], paged. */
class RedBagRecRecordListVM : ViewModel() {

    var redPacketId: Long = 0L

    /** The start of the month shown; this month at first. */
    var startTime: Long by androidx.compose.runtime.mutableStateOf(TimeUtil.getMonthStartTime(Config.serverTime()))

    val flowData: Flow<PagingData<RedBagRecordData>> = rxPageFlowCache { pageIndex, pageSize ->
        HttpApiService.createRequest(
            HttpApiService.api.shopCodeRedPacketReceiveList(redPacketId, startTime, pageIndex, pageSize)
        ).map { it.data ?: emptyList() }
    }
}
