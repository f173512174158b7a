package com.briralia.handshop.module.red_envelope_inviter.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.douyin_followed.ui.pageFailed
import com.briralia.handshop.douyin_followed.ui.pageLoaded
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.module.red_envelope_inviter.model.RedPacketResp
import com.briralia.handshop.utils.lifecycleRequest

/**
 * One tab of the red packet list, paged. [refreshState] tells the page how the last load ended:
 * 2 refreshed, 3 a page appended, 4 refreshed or appended with no more pages, 5 refresh failed,
 * 6 a page failed.
 */
abstract class RedPacketPageVM(private val status: Int) : ViewModel() {

    val redPacketListState = mutableStateListOf<RedPacketResp>()

    val refreshState = MutableLiveData(0)

    /** Set after the first successful load; later refreshes scroll back to the top. */
    var scrollTop = false

    private var pageIndex = 1

    fun refresh(loadMore: Boolean = false) {
        val page = if (loadMore) pageIndex + 1 else 1
        HttpApiService.api.redPacketList(status, page, PAGE_SIZE).lifecycleRequest(this)
            .subscribe(object : RequestObserver<List<RedPacketResp>>() {
                override fun onSucceed(data: List<RedPacketResp>?) {
                    pageIndex = page
                    refreshState.pageLoaded(redPacketListState, data.orEmpty(), page, PAGE_SIZE)
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshState.pageFailed(page)
                }
            })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}

/** The red packets still taking orders. */
class GoingRedVM : RedPacketPageVM(1)

/** The red packets that have ended. */
class EndRedVM : RedPacketPageVM(2)
