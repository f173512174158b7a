package com.briralia.youshi.fragment

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.youshi.modle.PackageConfigInfo

/**
 * The page after a package order is placed: the order summary (package, order number, price)
 * with the customer-service card, which is [CustomerAfterBuyFragment] reading "data" and
 * "orderNo".
 */
object PayOrderFragment {

    fun start(activity: FragmentActivity, packageInfo: PackageConfigInfo, orderNo: String) {
        CustomerAfterBuyFragment::class.java.startWithSampleAct(
            activity,
            "提交成功",
            bundleOf("data" to packageInfo, "orderNo" to orderNo)
        )
    }
}
