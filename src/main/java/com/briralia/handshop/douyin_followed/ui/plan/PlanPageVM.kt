package com.briralia.handshop.douyin_followed.ui.plan

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.douyin_followed.entity.PlanEntity
import com.briralia.handshop.douyin_followed.entity.PlanListReq
import com.briralia.handshop.douyin_followed.ui.pageFailed
import com.briralia.handshop.douyin_followed.ui.pageLoaded
import com.briralia.handshop.douyin_followed.ui.record.SortItem
import com.briralia.handshop.http.HttpApiService
import com.rxjava.rxlife.lifeOnMain

/**
 * The follow-shoot plans (SelectedTopicsScreen): the query ([req]: the sort bar's order and the
 * drawer's filter) and the plans a page at a time.
 * refreshState: 2 refreshed, 3 more loaded, 4 nothing more to load, 5/6 refresh/load-more failed.
 */
class PlanPageVM : ViewModel() {

    var req by mutableStateOf(PlanListReq(orderType = 4))

    /** The sort bar: all, or by usage, likes or plays (1 high to low, 2 low to high). */
    val sortMenuList = listOf(
        SortItem(id = 1, sortName = "全部", isMultipleState = false, sortType = 1),
        SortItem(id = 2, sortName = "使用量"),
        SortItem(id = 3, sortName = "点赞量"),
        SortItem(id = 4, sortName = "播放量"),
    )
    val planList = mutableStateListOf<PlanEntity>()
    val refreshState = MutableLiveData(0)

    private var asked = false
    private var pageIndex = 1
    private val pageSize = 20

    /** The first page, once; the screen asks on every composition. */
    fun getListData(context: Context) {
        if (asked) return
        asked = true
        loadData(false)
    }

    /** The sort bar's pick becomes the query's order, and the plans load again. */
    fun sortChanged() {
        val order = { id: Int -> sortMenuList.first { it.id == id }.sortType }
        req = req.copy(usageOrder = order(2), likeOrder = order(3), playOrder = order(4))
        loadData(false)
    }

    /** The drawer's confirmed filter. */
    fun filter(filtered: PlanListReq) {
        req = filtered
        loadData(false)
    }

    fun loadData(isLoadMore: Boolean) {
        val page = if (isLoadMore) pageIndex + 1 else 1
        val q = req
        val body = hashMapOf<String, Any?>(
            "pageIndex" to page, "pageSize" to pageSize, "orderType" to q.orderType,
            "usageOrder" to q.usageOrder, "likeOrder" to q.likeOrder, "playOrder" to q.playOrder,
            "isFollowCapture" to q.isFollowCapture, "source" to q.source,
        )
        HttpApiService.createRequest(HttpApiService.api.followPlanList(body))
            .lifeOnMain(this)
            .subscribe({ result ->
                pageIndex = page
                refreshState.pageLoaded(planList, result.data?.data.orEmpty(), page, pageSize)
            }, {
                refreshState.pageFailed(page)
            })
    }
}
