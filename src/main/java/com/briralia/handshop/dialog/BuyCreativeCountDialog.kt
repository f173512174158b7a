package com.briralia.handshop.dialog

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.WebUrlHelper

/**
 * Told when the shop's count of works to make is used up (TemplateEditFra): how many a purchase
 * gives and its price; "去购买" opens the purchase page.
 */
object BuyCreativeCountDialog {

    fun show(activity: FragmentActivity, price: Long?, num: Int?) {
        CommonConfirmDialog.build(activity, "去购买", "取消")
            .setAlertStr("生成作品数余额不足")
            .setRemark("购买后即可继续生成作品：${num ?: 0}条/¥${price ?: 0}")
            .setOKCallBack { WebActivity.start(activity, WebUrlHelper.creativeBuyRecord(), true) }
            .show()
    }
}
