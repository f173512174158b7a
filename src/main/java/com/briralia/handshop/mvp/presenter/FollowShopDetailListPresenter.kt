/*
 * Fills one AllMomentReqData with the filters set through the subclasses and setters. Each
 * loadData call stamps the page index on it and asks getAllDynamicData for that page. The answer's
 * "data" array is read into AllMomentInfo rows, which the subclass's rowsOf narrows before they go
 * to the attached view, if that view is a ListViewContract.View. A failed request tells that view
 * refreshingFail instead. Filters stay on the request for every later page until they are set
 * again.
 */
package com.briralia.handshop.mvp.presenter

import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.mvp.BasePresenter
import com.briralia.handshop.mvp.contract.ListViewContract
import com.briralia.handshop.utils.JacksonUtil
import com.fasterxml.jackson.databind.JsonNode

/**
 * A page at a time of the content (getAllDynamicData) of the followed shop [setOrgId], as [reqData] asks for it:
 * made in a time range, whose text holds [searchKey] (each a null for "any"). [rowsOf] turns the page into the view's rows.
 */
abstract class FollowShopDetailListPresenter<T> : BasePresenter<Any>(), ListViewContract.Presenter {

    val reqData: AllMomentReqData = AllMomentReqData().setPageSize(PAGE_SIZE)

    var startTime: Long?
        get() = reqData.startTime
        set(value) {
            reqData.startTime = value
        }

    var endTime: Long?
        get() = reqData.endTime
        set(value) {
            reqData.endTime = value
        }

    var searchKey: String?
        get() = reqData.keyword
        set(value) {
            // An empty key is stored as null, so "" and null both send no keyword.
            reqData.keyword = value?.takeIf { it.isNotEmpty() }
        }

    fun setOrgId(orgId: Long) {
        reqData.bossOrgId = orgId
    }

    protected abstract fun rowsOf(rows: List<AllMomentInfo>): List<T>

    @Suppress("UNCHECKED_CAST")
    override fun loadData(pageIndex: Int) {
        reqData.pageIndex = pageIndex
        HttpApiService.createRequest(HttpApiService.api.getAllDynamicData(reqData))
            .subscribe(object : RequestObserver<JsonNode?>() {
                override fun onSucceed(data: JsonNode?) {
                    // A missing or null "data" field gives an empty list, so the view is refreshed
                    // with no rows rather than left waiting.
                    val rows = data?.get("data")?.let {
                        JacksonUtil.readCollectionValue<List<AllMomentInfo>>(it.toString(), ArrayList::class.java, AllMomentInfo::class.java)
                    }.orEmpty()
                    (view as? ListViewContract.View<T>)?.refreshing(rowsOf(rows))
                }

                // super.onError runs first, so the base observer's own error handling happens
                // before the list is told.
                override fun onError(res: Int, errorMsg: String?) {
                    super.onError(res, errorMsg)
                    (view as? ListViewContract.View<*>)?.refreshingFail()
                }
            })
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
