/*
 * Lists the shop's past popularity activities page by page. loadData asks the API for page
 * pageIndex with 20 rows, tied to the fragment's lifecycle. The reply goes to refreshing on
 * success or to refreshingFail on error. The adapter shows each activity's prize name and the
 * popularity value needed to claim it.
 */
package com.briralia.handshop.fragment

import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.drainage.PopularityActivity
import com.briralia.handshop.mvp.IPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** The shop's past popularity activities (历史活动记录), newest first, 20 a page. */
class PopularityActivityHistoryFragment : ListViewFragment<PopularityActivity, IPresenter<*>>() {

    /**
     * Built on the first getAdapter call, so every page load reuses this one adapter.
     */
    private val mAdapter by lazy {
        object : BaseQuickAdapter<PopularityActivity, BaseViewHolder>(R.layout.item_popularity_activity_history, null) {
            override fun convert(helper: BaseViewHolder, item: PopularityActivity?) {
                // A null item leaves the row unbound.
                if (item == null) return
                helper.setText(R.id.tvPrizeName, item.prizeName)
                    .setText(R.id.tvReceiveCondition, "领奖条件：邀请人数（人气值）达到 ${item.popularityValue}")
            }
        }
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        HttpApiService.createLifecycleRequest(HttpApiService.api.popularityActivityList(pageIndex, 20), lifecycle)
            .subscribe(object : RequestObserver<List<PopularityActivity>>() {
                override fun onSucceed(data: List<PopularityActivity>?) {
                    refreshing(data)
                }

                override fun onError(code: Int, msg: String?) {
                    // The base error handling runs first, then the list is told that this page
                    // failed.
                    super.onError(code, msg)
                    refreshingFail()
                }
            })
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> = mAdapter
}
