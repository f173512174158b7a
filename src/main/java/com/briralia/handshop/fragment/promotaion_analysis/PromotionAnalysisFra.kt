/*
 * Loads the team members' sales figures a page of 20 at a time and shows them with
 * DistributorRankingAdapter. Each loadData call requests the staff list for the role taken from
 * the arguments, converts the response's list field into StaffInfo objects and hands them to
 * refreshing.
 */
package com.briralia.handshop.fragment.promotaion_analysis

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.StaffInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.JacksonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode

/**
 * Sales data (销售数据) of the team: each member's promotions, visitors, orders and commission,
 * from the address book's member list. Argument "loginRoleType": the role the book was opened as.
 */
class PromotionAnalysisFra : ListViewFragment<StaffInfo, IPresenter<*>>() {

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // The logged-in user's roleType is the fallback both when the key is missing and when the
        // fragment has no arguments at all.
        val loginRoleType = arguments?.getInt("loginRoleType", AccountHelper.getUser().roleType) ?: AccountHelper.getUser().roleType
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.staffList(null, null, null, null, null, loginRoleType, pageIndex, PAGE_SIZE),
            lifecycle
        ).subscribe(object : RequestObserver<JsonNode>() {
            override fun onSucceed(data: JsonNode?) {
                // A null response, or one without a list field, gives an empty page rather than a
                // failure; the list node is re-serialised and parsed again as StaffInfo items.
                refreshing(data?.get("list")?.let {
                    JacksonUtil.readCollectionValue<List<StaffInfo>>(it.toString(), ArrayList::class.java, StaffInfo::class.java)
                } ?: emptyList())
            }

            override fun onError(e: Throwable) {
                // Base error handling runs first, then the list shows its failed state.
                super.onError(e)
                refreshingFail()
            }
        })
    }

    /**
     * A new adapter instance is created on each call.
     */
    override fun getAdapter(): BaseQuickAdapter<StaffInfo, BaseViewHolder> = DistributorRankingAdapter()

    companion object {
        const val PAGE_SIZE = 20
    }
}
