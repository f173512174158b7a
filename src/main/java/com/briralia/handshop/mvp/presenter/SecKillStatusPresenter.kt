package com.briralia.handshop.mvp.presenter

import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.SecKillActivityDetail
import com.briralia.handshop.mvp.BasePresenter
import com.briralia.handshop.mvp.contract.ListViewContract
import com.briralia.handshop.mvp.contract.SecKillStatusContract
import com.fasterxml.jackson.databind.JsonNode

/**
 * Loads the seckill activities of one status (0 upcoming, 1 ongoing, 2 ended, 3 closed; below 0:
 * every status, as the search shows them), matching the search key, a page at a time; closes an
 * activity and shows or hides its price.
 */
class SecKillStatusPresenter : BasePresenter<Any>(), ListViewContract.Presenter {

    /** The list page attached (a list presenter is attached as any view). */
    @Suppress("UNCHECKED_CAST")
    private val listView: SecKillStatusContract.View<SecKillActivityDetail>?
        get() = view as? SecKillStatusContract.View<SecKillActivityDetail>

    private var status: Int = -1
    private var searchKey: String? = null

    fun setStatus(status: Int) {
        this.status = status
    }

    fun setSearchKey(searchKey: String?) {
        this.searchKey = searchKey
    }

    override fun loadData(pageIndex: Int) {
        HttpApiService.createRequest(
            HttpApiService.api.secKillActivityList(
                status.takeIf { it >= 0 }, searchKey?.takeIf { it.isNotEmpty() }, pageIndex, PAGE_SIZE
            )
        ).subscribe(object : RequestObserver<List<SecKillActivityDetail>?>() {
            override fun onSucceed(data: List<SecKillActivityDetail>?) {
                listView?.refreshing(data)
            }

            override fun onError(res: Int, errorMsg: String?) {
                super.onError(res, errorMsg)
                listView?.refreshingFail()
            }
        })
    }

    /** Closes the activity [id]; it ends in the closed status (3). */
    fun closeActivity(id: Long) {
        HttpApiService.createRequest(HttpApiService.api.updateSecKillActivity(id, 3, null))
            .subscribe(object : RequestObserver<JsonNode?>() {
                override fun onSucceed(data: JsonNode?) {
                    listView?.closeActivitySuc()
                }
            })
    }

    /** [type] 1 hides the price of the activity [id], 2 shows it. */
    fun togglePrice(id: Long, type: Int) {
        val enablePrice = if (type == 1) 0 else 1
        HttpApiService.createRequest(HttpApiService.api.updateSecKillActivity(id, null, enablePrice))
            .subscribe(object : RequestObserver<JsonNode?>() {
                override fun onSucceed(data: JsonNode?) {
                    listView?.togglePriceSuc(enablePrice)
                }
            })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
