package com.briralia.handshop.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.ClientInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleRequest

/** The account's client lists; of them the code uses the list of shops it follows. */
object MyClientActivity {

    /**
     * 我关注的商户: the shops the account follows, one page at a time, those whose name holds
     * [getSearchKey] while it is set.
     */
    open class MyFollowFragment : ListViewFragment<ClientInfo, IPresenter<Any>>() {

        /** The keyword the list is narrowed to; none by default. */
        open fun getSearchKey(): String? = null

        override fun getAdapter(): BaseQuickAdapter<*, *> = FollowShopAdapter()

        override fun initView() {
            super.initView()
            // A shop's row opens its page on its goods.
            adapter.setOnItemClickListener { _, _, position ->
                FollowShopDetailActivity.start(requireActivity(), clientInfo = adapter.data[position], type = 1)
            }
        }

        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)
            HttpApiService.api.getFollowShopList(pageIndex, 20, getSearchKey())
                .lifecycleRequest(lifecycle)
                .subscribe(object : RequestObserver<List<ClientInfo>>() {
                    override fun onSucceed(data: List<ClientInfo>?) {
                        refreshing(data)
                    }

                    override fun onError(code: Int, msg: String?) {
                        super.onError(code, msg)
                        refreshingFail()
                    }
                })
        }
    }

    /** A followed shop's row: its name. */
    class FollowShopAdapter : BaseQuickAdapter<ClientInfo, BaseViewHolder>(R.layout.item_follow_shop) {
        override fun convert(helper: BaseViewHolder, item: ClientInfo) {
            helper.setText(R.id.tvShopName, item.orgName)
        }
    }
}
