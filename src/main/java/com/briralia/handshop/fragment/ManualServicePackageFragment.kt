/*
 * Shows the manual-service packages from one unpaged request; tapping a package opens order
 * confirmation with its buyType and typeValue. Loading does not restart on resume. initView starts
 * the first load through autoRefresh. After the first success, pull-to-refresh is turned off, so
 * the list is fetched once per view. Each row gets one of three corner images, rotating by
 * position, and a price made of a smaller currency sign followed by the formatted amount.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.XcxPackageInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.TitleBar

/**
 * 描述: 人工服务套餐
 */
class ManualServicePackageFragment : ListViewFragment<XcxPackageInfo, IPresenter<*>>() {
    override fun layoutId(): Int = R.layout.fragment_manual_service_package
    override fun loadDataOnResume(): Boolean = false
    /**
     * A new MyAdapter is built on every call, so a caller that needs the same instance must keep
     * it.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *>  = MyAdapter()

    override fun initView() {
        super.initView()
        view!!.findViewById<TitleBar>(R.id.titleBar).setTitle("人工服务套餐")
        recycleView.setBackgroundColor(Color.WHITE)
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as XcxPackageInfo
            // activity!! requires the fragment to be attached when the tap arrives.
            ConfirmOrderFragment.start(activity!!,item.buyType,item.typeValue)
        }
        autoRefresh()
    }

    /**
     * For example, positions 0, 1, 2 map to dzc, jzx and hhzx, and position 3 starts again at dzc.
     * A negative position such as -1 gives -1 % 3 = -1, which falls to the else branch.
     */
    private fun getBackgroundResource(position: Int): Int {
        return when(position%3){
            0 -> R.drawable.dzc
            1 -> R.drawable.jzx
            else  ->R.drawable.hhzx
        }
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // pageIndex is not sent, so every load asks for the full list.
        HttpApiService.api.listXcxResigsterType().lifecycleRequest(lifecycle).subscribe(object :RequestObserver<List<XcxPackageInfo>>(){
            override fun onSucceed(data: List<XcxPackageInfo>?) {
                refreshing(data)
                // Turned off only after success, so after an error pull-to-refresh stays as it was
                // and can be used to retry.
                setEnableRefresh(false)
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                refreshingFail()
            }
        })
    }

    inner class MyAdapter:BaseQuickAdapter<XcxPackageInfo, BaseViewHolder>(R.layout.item_manual_service_package){
        override fun convert(helper: BaseViewHolder, item: XcxPackageInfo) {
            helper.itemView.findViewById<TextView>(R.id.tvTitle).text = item.name
            // descriptionD is rendered as HTML, not plain text.
            ViewUtils.setHtmlText(helper.itemView.findViewById(R.id.tvSubTitle), item.descriptionD)

            // layoutPosition drives the image rotation, so the image follows where the row sits in
            // the adapter layout.
            helper.itemView.findViewById<ImageView>(R.id.ivRightBottom).setBackgroundResource(getBackgroundResource(helper.layoutPosition))
            val tvPrice = helper.itemView.findViewById<TextView>(R.id.tvPrice)
            tvPrice.text = TextSpanHelper.newInstance().apply {
                // The sign gets size 12 and the amount size 23.
                append("￥",12)
                append(item.price.formatPrice(),23)
            }.build()
        }
    }
}
