package com.briralia.handshop.mvp.presenter

import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.mvp.BasePresenter
import com.briralia.handshop.mvp.contract.FollowShopDetailMaterialContract
import com.briralia.handshop.mvp.contract.ListViewContract
import com.briralia.handshop.utils.JacksonUtil
import com.fasterxml.jackson.databind.JsonNode

/**
 * The materials (moments) of the followed shop [setOrgId], a page at a time, as [reqData] asks for
 * them (material types; [sync] 2 forwarded, 1 not, null any; a time range; [searchKey] in the text).
 */
class FollowShopDetailMaterialPresenter : BasePresenter<Any>(), ListViewContract.Presenter {

    private val materialView: FollowShopDetailMaterialContract.View?
        get() = view as? FollowShopDetailMaterialContract.View

    val reqData = AllMomentReqData().setPageSize(PAGE_SIZE)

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

    var sync: Int?
        get() = reqData.sync
        set(value) {
            reqData.sync = value
        }

    var searchKey: String?
        get() = reqData.keyword
        set(value) {
            reqData.keyword = value?.takeIf { it.isNotEmpty() }
        }

    fun setOrgId(orgId: Long) {
        reqData.bossOrgId = orgId
    }

    override fun loadData(pageIndex: Int) {
        reqData.pageIndex = pageIndex
        HttpApiService.createRequest(HttpApiService.api.getAllDynamicData(reqData))
            .subscribe(object : RequestObserver<JsonNode?>() {
                override fun onSucceed(data: JsonNode?) {
                    val rows = data?.get("data")?.let {
                        JacksonUtil.readCollectionValue<List<AllMomentInfo>>(it.toString(), ArrayList::class.java, AllMomentInfo::class.java)
                    }.orEmpty()
                    materialView?.refreshing(rows)
                }

                override fun onError(res: Int, errorMsg: String?) {
                    super.onError(res, errorMsg)
                    materialView?.refreshingFail()
                }
            })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
