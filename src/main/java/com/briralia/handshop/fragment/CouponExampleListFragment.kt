/*
 * Shows example images as a two-column grid filled by a single couponCategoryList request, with
 * loading more turned off. Each item is a string that is loaded as a thumbnail. Padding, grid
 * spacing and a first-row top margin together set the gaps around the grid.
 */
package com.briralia.handshop.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.decoration.GridSpaceItemDecoration
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.lifecycleRequest

class CouponExampleListFragment : ListViewFragment<String, IPresenter<*>>() {
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireContext(), 2)
    }

    override fun initView() {
        super.initView()

        // The endpoint takes no page argument, so the whole list arrives in one response and
        // paging stays off.
        refreshLayout.setEnableLoadMore(false)
        // The 5dp side padding on the list sits together with the 10dp grid spacing from the
        // decoration.
        val padding = DesityUtil.dip2px(5f)
        recycleView.setPadding(padding, 0, padding, 0)
        recycleView.addItemDecoration(
            GridSpaceItemDecoration(
                DesityUtil.dip2px(10f),
                true
            ).apply { setEndFromSize(0) })
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        HttpApiService.api.couponCategoryList().lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<List<String>>() {
                override fun onSucceed(data: List<String>?) {
                    refreshing(data)
                }

                // This overrides the Throwable form of onError and only reports the failure
                // through refreshingFail.
                override fun onError(e: Throwable) {
                    refreshingFail()
                }
            })
    }

    override fun setActivityTitle() = "案例"

    override fun getAdapter(): BaseQuickAdapter<*, *> = MAdapter()

    class MAdapter : BaseAdapter<String>(R.layout.item_coupon_example) {
        override fun convert(helper: MViewHoder, item: String?) {
            val itemView = helper.itemView
            val layoutParams = itemView.layoutParams
            if (layoutParams is RecyclerView.LayoutParams) {
                // Positions 0 and 1, the first row of the two-column grid, get a 5dp top margin.
                // Every other position, for example 2, is reset to 0, because recycled views keep
                // their old layout params.
                layoutParams.topMargin =
                    if (helper.layoutPosition < 2) DesityUtil.dip2px(5f) else 0
                itemView.layoutParams = layoutParams
            }
            item?.let {
                // A null item loads no image. Otherwise the string is used as the image source, at
                // thumbnail size 168 by 363 with shape_type3 as placeholder.
                ImageProxy.loadOssTumbnail(
                    it,
                    helper.getView(R.id.img),
                    intArrayOf(168, 363),
                    R.drawable.shape_type3
                )
            }
        }
    }
}
