package com.briralia.handshop.activity

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.WebUrlHelper

/** The sales of one seckill activity: its sale orders, as the shop's order pages list them. */
class SecKillActivitySaleDetailActivity : WebActivity() {

    companion object {
        fun start(activity: FragmentActivity, activityId: Long) {
            activity.startActivity(
                obtainIntent(activity, WebUrlHelper.getSecKillSaleOrderList(activityId), "销售明细")
                    .setClass(activity, SecKillActivitySaleDetailActivity::class.java)
            )
        }
    }
}
