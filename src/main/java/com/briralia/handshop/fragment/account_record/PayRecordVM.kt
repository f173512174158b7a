package com.briralia.handshop.fragment.account_record

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.http.HttpApiService
import com.rxjava.rxlife.lifeOnMain

/**
 * The shop's purchases of staff accounts, a page at a time (PayRecordScreen).
 * refreshState: 2 refreshed, 3 more loaded, 4 nothing more to load, 5/6 refresh/load-more failed.
 */
class PayRecordVM : ViewModel() {

    val payRecordListState = mutableStateListOf<Any>()
    val refreshState = MutableLiveData(0)

    /** Whether a refresh goes back to the first row (not on the first one). */
    var scrollTop = false

    private var pageIndex = 1
    private val pageSize = 20
    private var loading = false

    /** The first page again, or the next one when [loadMore]; a call while one is on its way is dropped. */
    fun refresh(loadMore: Boolean = false) {
        if (loading) return
        loading = true
        val page = if (loadMore) pageIndex + 1 else 1
        HttpApiService.createRequest(HttpApiService.api.staffQuotaPayRecordList(page, pageSize))
            .lifeOnMain(this)
            .subscribe({ result ->
                loading = false
                val list = result.data.orEmpty()
                pageIndex = page
                if (page == 1) payRecordListState.clear()
                payRecordListState.addAll(list)
                refreshState.value = when {
                    list.size < pageSize -> 4
                    page == 1 -> 2
                    else -> 3
                }
            }, {
                loading = false
                refreshState.value = if (page == 1) 5 else 6
            })
    }
}
