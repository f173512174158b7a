/*
 * Shows a fixed list of six complaint reasons with refresh and load-more turned off. Tapping any
 * row opens ComlaintContentFragment through startWithSampleAct. The list is built locally in
 * initView and handed to the base class's refreshing, so nothing is fetched.
 */
package com.briralia.handshop.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.startWithSampleAct

class ComlaintFragment: ListViewFragment<SortItem, IPresenter<*>>() {
    /**
     * Lazy, so every getAdapter call returns this same instance. The row layout shows only
     * typeName in tvTile.
     */
    private val mAdapter by lazy {
        object : BaseQuickAdapter<SortItem, BaseViewHolder>(R.layout.item_comlaint) {
            override fun convert(helper: BaseViewHolder, item: SortItem) {
                helper.setText(R.id.tvTile, item.typeName)
            }
        }
    }

    override fun initView() {
        super.initView()
        // Both gestures are off because the whole list exists up front and there is nothing to
        // reload or page in.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        val list= mutableListOf<SortItem>()
        list.add(SortItem("发布不当内容对我造成骚扰"))
        list.add(SortItem("存在欺诈骗钱行为"))
        list.add(SortItem("存在侵权行为"))
        list.add(SortItem("发布仿冒品信息"))
        list.add(SortItem("账号可能被盗用"))
        list.add(SortItem("冒充他人"))
        // The position is ignored and the last argument is null, so every row opens the same
        // screen without the chosen reason.
        adapter.setOnItemClickListener { adapter, view, position ->
            startWithSampleAct(ComlaintContentFragment::class.java, requireActivity(), "举报", null)
        }
        // This is the only place data reaches the list.
        refreshing(list)
    }

    override fun getAdapter(): BaseQuickAdapter<SortItem, BaseViewHolder> {
        return mAdapter
    }

    override fun layoutId(): Int {
        return R.layout.fragment_comlaint
    }
}
