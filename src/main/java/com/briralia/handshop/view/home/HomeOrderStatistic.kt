package com.briralia.handshop.view.home

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.WebUrlHelper
import org.json.JSONObject

/**
 * A figures card of a DIY home (orderData, productData, activityPlan): its title and each figure
 * of [setData] (title -> value).
 */
open class HomeFiguresView(activity: FragmentActivity, onOpen: (() -> Unit)?) :
    HomeDiyCardView(activity, "", onOpen?.let { open -> { _ -> open() } }) {

    fun setTitle(title: String?, fontSize: Int?) {
        tvTitle.text = title
        fontSize?.takeIf { it > 0 }?.let { tvTitle.textSize = (it / 2).toFloat() }
    }

    fun setData(data: JSONObject?) {
        setContent(data?.keys()?.asSequence()?.joinToString("   ") { "$it ${data.opt(it)}" })
    }
}

/** The orders module (orderData): the order figures; opens the order list. */
class HomeOrderStatistic(activity: FragmentActivity) :
    HomeFiguresView(activity, { WebActivity.start(activity, WebUrlHelper.getStaffSaleOrderList(), "订单管理") })
