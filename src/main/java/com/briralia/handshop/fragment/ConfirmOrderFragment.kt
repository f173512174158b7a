/*
 * The order page of a manual service package, a billing page: it shows the package and pays
 * through the WeChat pay stand-in (helper.WeChatPayHelper), which never pays. No order call for
 * these packages is in the code, so no order is placed and nothing here is ever paid.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.WeChatPayHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.XcxPackageInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.startWithSampleAct

class ConfirmOrderFragment : BaseFragment<IPresenter<*>>() {

    override fun layoutId(): Int = R.layout.fragment_confirm_order

    override fun initView() {
        val buyType = requireArguments().getInt("buyType")
        val typeValue = requireArguments().getString("typeValue")
        HttpApiService.api.listXcxResigsterType().lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<List<XcxPackageInfo>>() {
                override fun onSucceed(data: List<XcxPackageInfo>?) {
                    val item = data?.firstOrNull { it.buyType == buyType && it.typeValue == typeValue } ?: return
                    requireView().findViewById<TextView>(R.id.tvTitle).text = item.name
                    requireView().findViewById<TextView>(R.id.tvPrice).text = "￥" + item.price.formatPrice()
                }
            })
        requireView().findViewById<View>(R.id.btnPay).setOnClickListener {
            WeChatPayHelper.with(activity).pay(null, null, null, null, null).lifecycleNor(lifecycle)
                .subscribe { if (it.isSuccess) finish() else showToast(it.data) }
        }
    }

    companion object {
        fun start(activity: FragmentActivity, buyType: Int?, typeValue: String?) {
            ConfirmOrderFragment::class.java.startWithSampleAct(
                activity, "确认订单", bundleOf("buyType" to buyType, "typeValue" to typeValue)
            )
        }
    }
}
