package com.briralia.handshop.fragment

import com.briralia.handshop.R
import com.briralia.handshop.adapter.HorizontalScrollAdapter
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.ClientInfo
import com.briralia.handshop.modle.req.GetHomeStatisticsDataReq
import com.briralia.handshop.modle.req.GetPromoteShopListReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleRequest
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The shops (customers) the account brought in, a row each: its name, then its figures in columns
 * that scroll sideways together. Sorted by [reqData], searched by [keyWord], counted over the date
 * range of [statisticsReqData].
 */
open class CustomerListFragment : ListViewFragment<ClientInfo, IPresenter<*>>() {

    /** The column the list is sorted by and its order. */
    val reqData = GetPromoteShopListReq()

    /** The date range the figures count (none: all time). */
    val statisticsReqData = GetHomeStatisticsDataReq()

    var keyWord: String? = null

    override fun getAdapter(): HorizontalScrollAdapter<ClientInfo, SortMenuItem> =
        object : HorizontalScrollAdapter<ClientInfo, SortMenuItem>(R.layout.item_customer_list) {
            override fun convertRow(helper: BaseViewHolder, item: ClientInfo) {
                helper.setText(R.id.tvName, item.orgName)
                    .setText(R.id.tvColumn0, item.staffNum.toString())
                    .setText(R.id.tvColumn1, item.customerNum.toString())
                    .setText(R.id.tvColumn2, item.orderNum.toString())
                    .setText(R.id.tvColumn3, if (item.openPay) "已开通" else "未开通")
                    .setText(R.id.tvColumn4, if (item.openSmallProgram) "已开通" else "未开通")
                    .addOnClickListener(R.id.itemLayout)
            }
        }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        reqData.keyWord = keyWord
        reqData.startTime = statisticsReqData.startTime
        reqData.endTime = statisticsReqData.endTime
        reqData.pageIndex = pageIndex
        HttpApiService.api.getPromoteShopList(reqData).lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<List<ClientInfo>>() {
                override fun onSucceed(data: List<ClientInfo>) {
                    refreshing(data)
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshingFail()
                }
            })
    }
}
