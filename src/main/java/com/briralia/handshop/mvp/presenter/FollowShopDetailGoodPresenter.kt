package com.briralia.handshop.mvp.presenter

import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.req.CategoryReqData
import com.briralia.handshop.mvp.contract.FollowShopDetailGoodContract

/**
 * The products (content list, informationType 2) of the followed shop: of a sync status (synced to the account's
 * shop or not), of categories, of a label or search type; each a null for "any". Also the shop's product categories.
 */
class FollowShopDetailGoodPresenter : FollowShopDetailListPresenter<OnlineProductInfo>() {

    init {
        reqData.setInformationType(2)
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

    override fun rowsOf(rows: List<AllMomentInfo>): List<OnlineProductInfo> = rows.mapNotNull { it.productInfo }

    /** The product categories ([categoryType] 1) of the shop [orgId]. */
    fun getCategroyList(orgId: Long, categoryType: Int) {
        HttpApiService.createRequest(
            HttpApiService.api.getAllCategoryList(CategoryReqData().setBossOrgId(orgId).setCategoryType(categoryType))
        ).subscribe(object : RequestObserver<List<CategoryItem>?>() {
            override fun onSucceed(data: List<CategoryItem>?) {
                (view as? FollowShopDetailGoodContract.View)?.getCategoryListSuc(data.orEmpty())
            }
        })
    }
}
