package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.startCommon

/**
 * The products a staff member promotes in one kind of marketing activity (seckill, help, group
 * purchase), from the staff workbench: their H5 page, with the activity kind as "type".
 */
class StaffPromoteProductFragment : WebFragment() {

    companion object {
        const val TYPE_SECKILL = 1
        const val TYPE_HELP = 2
        const val TYPE_GROUP_PURCHASE = 3

        private fun start(activity: FragmentActivity, type: Int, title: String) {
            val url = WebUrlHelper.obtainUrl("marketing/marketing.html#/staffPromoteProduct", mapOf("type" to type))
            StaffPromoteProductFragment::class.java.startCommon(activity, obtainArgs(url, title, true), title)
        }

        @JvmStatic
        fun startBySeckillProduct(activity: FragmentActivity) = start(activity, TYPE_SECKILL, "秒杀商品")

        @JvmStatic
        fun startByHelpProduct(activity: FragmentActivity) = start(activity, TYPE_HELP, "助力商品")

        @JvmStatic
        fun startGroupPurchaseProduct(activity: FragmentActivity) = start(activity, TYPE_GROUP_PURCHASE, "团购商品")
    }
}
