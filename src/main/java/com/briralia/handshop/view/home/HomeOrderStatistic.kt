package com.briralia.handshop.view.home

import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.fragment.ProductCenterFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.home.DataOverview
import org.json.JSONObject

/**
 * A figures card of a DIY home (orderData, productData, activityPlan): its title and each figure
 * of [setData] (title -> value) over its word, as the shop statistics module shows its figures.
 */
open class HomeFiguresView(activity: FragmentActivity, onOpen: (() -> Unit)?) :
    HomeDiyCardView(activity, "", onOpen?.let { open -> { _ -> open() } }) {

    private val figures = RecyclerView(activity).also { addView(it) }

    /** A tap on the figures opens the card too. */
    override fun onInterceptTouchEvent(ev: MotionEvent?) = true

    fun setTitle(title: String?, fontSize: Int?) {
        tvTitle.text = title
        fontSize?.takeIf { it > 0 }?.let { tvTitle.textSize = (it / 2).toFloat() }
    }

    fun setData(data: JSONObject?) {
        ShopStatisticsViewControl(figures, R.layout.item_home_order_statistics, data?.keys()?.asSequence()?.map {
            DataOverview().setTitle(it).setName(FIGURE_NAMES[it] ?: it).setNum(data.optInt(it)).setMoney(it == "saleAmount")
        }?.toList().orEmpty())
    }

    companion object {
        /** The word under each figure of DiyVM's cards. */
        val FIGURE_NAMES = mapOf(
            "orderNum" to "订单数", "saleAmount" to "销售额",
            "onSaleProductNum" to ProductCenterFragment.statusOnLine, "soldOutProductNum" to ProductCenterFragment.statusSellOut,
            "activityPlanNum" to "方案数", "activityJoinNum" to "参与人数"
        )
    }
}

/** The orders module (orderData): the order figures; opens the order list. */
class HomeOrderStatistic(activity: FragmentActivity) :
    HomeFiguresView(activity, { WebActivity.start(activity, WebUrlHelper.getStaffSaleOrderList(), "订单管理") })
