package com.briralia.handshop.activity

import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.PageInfo
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.req.MomentListReq
import com.briralia.handshop.mvp.IPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Choosing the moment a spread task is made for (CreateSpreadTaskActivity's 发推广朋友圈): the
 * shop's moments; a tap opens the task form for it (CreatePromotionTaskActivity.startDynamic).
 */
class SelectSpreadMomentActivity : CommonAct() {

    override fun initView() {
        // Opened with no page named: it hosts the moment list.
        if (!intent.hasExtra(EXTRA_FRAGMENT_CLASS)) {
            obtainIntent(intent, MomentListFragment::class.java, null, "选择朋友圈")
        }
        super.initView()
    }

    class MomentListFragment : ListViewFragment<DynamicInfo, IPresenter<Any>>() {

        override fun getAdapter(): BaseQuickAdapter<*, *> =
            object : BaseQuickAdapter<DynamicInfo, BaseViewHolder>(android.R.layout.simple_list_item_1, null) {
                override fun convert(helper: BaseViewHolder, item: DynamicInfo) {
                    helper.setText(android.R.id.text1, item.content)
                }
            }.apply {
                setOnItemClickListener { _, _, position ->
                    CreatePromotionTaskActivity.startDynamic(requireActivity(), data[position])
                }
            }

        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)
            HttpApiService.createLifecycleRequest(
                HttpApiService.api.getMomentList(MomentListReq().setPageIndex(pageIndex)), lifecycle
            ).subscribe(object : RequestObserver<PageInfo<List<DynamicInfo>>>() {
                override fun onSucceed(data: PageInfo<List<DynamicInfo>>?) {
                    refreshing(data?.data)
                }

                override fun onError(e: Throwable) {
                    refreshingFail()
                }
            })
        }
    }
}
