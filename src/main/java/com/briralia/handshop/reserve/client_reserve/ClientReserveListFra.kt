/*
 * Shows a paged list of client reservation messages and opens a web detail page for the tapped
 * item. Each page request goes through baseSub, and the nested "data" array of the reply is parsed
 * into ClientReserveModel items. The result, or a failure, is reported back to ListViewFragment
 * through refreshing or refreshingFail. Each time the screen resumes, notification business types
 * 19 and 20 are marked as read.
 */
package com.briralia.handshop.reserve.client_reserve

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.reserve.impl.ClientReserveModel
import com.briralia.handshop.utils.glideLoadOss
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startWithSampleAct

class ClientReserveListFra : ListViewFragment<ClientReserveModel, IPresenter<Any>>() {

    companion object {
        fun start(act: FragmentActivity, title: String = "客户预约") {
            startWithSampleAct(ClientReserveListFra::class.java, act, title)
        }
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return object : BaseQuickAdapter<ClientReserveModel, BaseViewHolder>(R.layout.item_client_reserve_list) {
            override fun convert(helper: BaseViewHolder, item: ClientReserveModel) {
                helper.setText(R.id.tv_name, item.userName)
                    .setText(R.id.tv_time, item.content)
                helper.getView<ImageView>(R.id.img_cover)?.let {
                    glideLoadOss(it, item.avatarUrl, 45)
                }
            }
        }.apply {
            // The safe cast skips taps on items that aren't ClientReserveModel, and the detail URL
            // is built from businessId alone.
            setOnItemClickListener { adapter, view, position ->
                (adapter.getItem(position) as? ClientReserveModel)?.let {
                    WebActivity.start(requireActivity(), WebUrlHelper.getReserveOrderDetail(it.businessId, null), true)
                }
            }
        }
    }

    override fun loadData(pageIndex: Int) {
        // The base class's loadData runs before the request is sent.
        super.loadData(pageIndex)
        // The first argument comes from isStaff via judge with 4 and 2, and the page size is fixed
        // at 20.
        baseSub(HttpApiService.api.clientReserveMsgList(AccountHelper.getUser().isStaff.judge(4, 2), pageIndex, 20) // 员工消息过滤
                .lifecycleRequest(lifecycle),
            object : BaseObserver<Data<JsonNode>>() {

                override fun fire(value: Data<JsonNode>) {
                    super.fire(value)
                    // Only a reply whose data holds a "data" field is parsed, so {"data":[...]}
                    // becomes a list while a null data or {} falls through to refreshingFail.
                    value.data?.takeIf { it.has("data") }?.get("data")?.let {
                        refreshing(JacksonUtil.readCollectionValue(it.toString(), ArrayList::class.java,
                            ClientReserveModel::class.java) as List<ClientReserveModel>?)
                    } ?: refreshingFail()
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    // Reporting failure here as well keeps the list's loading state from waiting
                    // on a request that ended with an error.
                    refreshingFail()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // The call is fire-and-forget: its result is ignored and it is bound to the fragment
        // lifecycle.
        HttpApiService.api.modifyNotifyRead(mapOf("businessTypes" to listOf(19, 20)))
            .lifecycleRequest(lifecycle).subscribe()
    }
}
