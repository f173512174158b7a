/*
 * Pages through the shop's custom pages twenty at a time by searching divSearchByParam with the
 * custom-page content type, then keeps only each result row's DiyPageInfo for the list. A tap
 * hands the page under that row to CreatePromotionTaskActivity.startLink.
 */
package com.briralia.handshop.fragment

import com.briralia.handshop.activity.CreatePromotionTaskActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.DiyPageInfo
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.req.DivSearchByParamsReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.JacksonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode

/**
 * Choosing the custom page a link task is made for (CreateSpreadTaskActivity's 分享群晒单自定义模板):
 * the shop's custom pages (divSearchByParam, as the related-content picker lists them); a tap opens
 * the task form for the page (CreatePromotionTaskActivity.startLink).
 */
class SelectPageLinkFragment : ListViewFragment<DiyPageInfo, IPresenter<Any>>() {

    override fun getAdapter(): BaseQuickAdapter<*, *> =
        object : BaseQuickAdapter<DiyPageInfo, BaseViewHolder>(android.R.layout.simple_list_item_1, null) {
            override fun convert(helper: BaseViewHolder, item: DiyPageInfo) {
                helper.setText(android.R.id.text1, item.name)
            }
        }.apply {
            // data holds only DiyPageInfo items, since rows without one are dropped on load, so
            // position maps straight to a page.
            setOnItemClickListener { _, _, position ->
                CreatePromotionTaskActivity.startLink(requireActivity(), data[position])
            }
        }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // The search is limited to the logged-in user's org.
        val req = DivSearchByParamsReq().setPageIndex(pageIndex).setOrgId(AccountHelper.getUser().orgId.toLong())
        req.searchType = SelectRelationContentFragment.CONTENT_TYPE_CUSTOM_PAGE
        req.pageSize = 20
        req.useFor = 1
        HttpApiService.createLifecycleRequest(HttpApiService.api.divSearchByParam(req), lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    // Rows come back as AllMomentInfo; when the response has no data field, the
                    // list stays null.
                    val list = data?.get("data")?.let {
                        JacksonUtil.readCollectionValue(it.toString(), ArrayList::class.java, AllMomentInfo::class.java)
                            as List<AllMomentInfo>
                    }
                    // mapNotNull drops rows without a custom page, so a page of twenty rows may
                    // show fewer.
                    refreshing(list?.mapNotNull { it.diyPageInfo })
                }

                // A failed request ends the pull to refresh as failed.
                override fun onError(e: Throwable) {
                    refreshingFail()
                }
            })
    }
}
