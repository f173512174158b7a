package com.briralia.handshop.douyin_followed.ui.plan

import com.briralia.handshop.douyin_followed.ui.pageFailed
import com.briralia.handshop.douyin_followed.ui.pageLoaded
import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.entity.PlanEntity
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.PlantFunModel
import com.rxjava.rxlife.lifeOnMain

/**
 * One follow-shoot plan (PlanDetail): the plan, its templates a page at a time, and the
 * platforms (Douyin) the shop has authorized, which its account hosting posts through.
 * refreshState: 2 refreshed, 3 more loaded, 4 nothing more to load, 5/6 refresh/load-more failed.
 */
class PlanDetailVM : ViewModel() {

    var planId: Long = 0
    val data = MutableLiveData<PlanEntity>()
    val tiktokData = MutableLiveData<List<PlantFunModel>>()
    val refreshState = MutableLiveData(0)
    /** The plan's templates; a snapshot list, so the page redraws as it fills. */
    val listData = mutableStateListOf<CaptureListResp>()

    private var pageIndex = 1
    private val pageSize = 10

    /** Loads the plan and the authorized platforms. */
    fun getData(context: Context) {
        HttpApiService.createRequest(HttpApiService.api.followPlanDetail(planId))
            .lifeOnMain(this)
            .subscribe({ result -> result.data?.let { data.value = it } }, {})
        HttpApiService.createRequest(HttpApiService.api.videoAuthStatus())
            .lifeOnMain(this)
            .subscribe({ tiktokData.value = it.data.orEmpty() }, {})
    }

    /** Loads the first page of templates again (after a template was shot, or when the page opens). */
    fun getListData(firstLoad: Boolean = false) = load(1)

    fun loadMore() = load(pageIndex + 1)

    private fun load(page: Int) {
        HttpApiService.createRequest(HttpApiService.api.followPlanTemplateList(planId, page, pageSize))
            .lifeOnMain(this)
            .subscribe({ result ->
                pageIndex = page
                refreshState.pageLoaded(listData, result.data?.data.orEmpty(), page, pageSize)
            }, {
                refreshState.pageFailed(page)
            })
    }
}
