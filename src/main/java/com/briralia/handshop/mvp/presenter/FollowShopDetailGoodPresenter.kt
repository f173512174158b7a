package com.briralia.handshop.mvp.presenter

import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.req.CategoryReqData
import com.briralia.handshop.mvp.BasePresenter
import com.briralia.handshop.mvp.contract.FollowShopDetailGoodContract
import com.briralia.handshop.mvp.contract.ListViewContract
import com.briralia.handshop.utils.JacksonUtil
import com.fasterxml.jackson.databind.JsonNode

/**
 * The products (content list, informationType 2) of the followed shop [setOrgId], a page at a
 * time: those of a sync status (synced to the account's shop or not), of categories, of a label or search type, made in a time range, and
 * whose name holds [searchKey]; each a null for "any". Also the shop's product categories.
 */
class FollowShopDetailGoodPresenter : BasePresenter<Any>(), ListViewContract.Presenter {

    private val goodView: FollowShopDetailGoodContract.View?
        get() = view as? FollowShopDetailGoodContract.View

    private val reqData = AllMomentReqData().setInformationType(2).setPageSize(PAGE_SIZE)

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
            reqData.keyword = value?.takeIf { it.isNotEmpty() }
        }

    fun setOrgId(orgId: Long) {
        reqData.bossOrgId = orgId
    }

    /** The sync status: 2 put on sale in the account's shop, 1 not yet, null both. */
    fun setStatus(status: Int?) {
        reqData.sync = status
    }

    fun setCategoryIds(categoryIds: Array<Long>?) {
        reqData.categoryIds = categoryIds?.toList()
    }

    fun setSearchType(searchType: Int?) {
        reqData.searchType = searchType
    }

    fun setLabelId(labelId: Int?) {
        reqData.labelId = labelId?.toLong()
    }

    override fun loadData(pageIndex: Int) {
        reqData.pageIndex = pageIndex
        HttpApiService.createRequest(HttpApiService.api.getAllDynamicData(reqData))
            .subscribe(object : RequestObserver<JsonNode?>() {
                override fun onSucceed(data: JsonNode?) {
                    val rows = data?.get("data")?.let {
                        JacksonUtil.readCollectionValue<List<AllMomentInfo>>(it.toString(), ArrayList::class.java, AllMomentInfo::class.java)
                    }.orEmpty()
                    goodView?.refreshing(rows.mapNotNull { it.productInfo })
                }

                override fun onError(res: Int, errorMsg: String?) {
                    super.onError(res, errorMsg)
                    goodView?.refreshingFail()
                }
            })
    }

    /** The product categories ([categoryType] 1) of the shop [orgId]. */
    fun getCategroyList(orgId: Long, categoryType: Int) {
        HttpApiService.createRequest(
            HttpApiService.api.getAllCategoryList(CategoryReqData().setBossOrgId(orgId).setCategoryType(categoryType))
        ).subscribe(object : RequestObserver<List<CategoryItem>?>() {
            override fun onSucceed(data: List<CategoryItem>?) {
                goodView?.getCategoryListSuc(data.orEmpty())
            }
        })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
