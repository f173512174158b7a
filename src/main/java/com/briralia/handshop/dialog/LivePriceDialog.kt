package com.briralia.handshop.dialog

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.Observable
import java.math.BigDecimal

/**
 * Sets the price a good sells at in a live (its seckill price when [isSeckill], else its live
 * price), entered in yuan and kept in fen on the good, whose live price is then on.
 */
class LivePriceDialog(private val isSeckill: Boolean) {

    /** Asks for the good's price; gives the good with the price set once a valid one is confirmed. */
    fun rxPriceShow(activity: FragmentActivity?, item: OnlineProductInfo): Observable<OnlineProductInfo> {
        val dialog = CommonInputDialog.builder(activity)
            .setTitle(if (isSeckill) "秒杀价" else "直播价")
            .setEditHint("请输入价格（元）")
        dialog.setCheckValueListener { text ->
            val valid = (text?.trim()?.toBigDecimalOrNull()?.signum() ?: 0) > 0
            if (!valid) ViewUtils.showToast("请输入正确的价格")
            valid
        }
        item.seckillPrice?.let { dialog.setText(StringUtil.getRMBPrice(it)) }
        return dialog.rxShow().map { text ->
            item.seckillPrice = BigDecimal(text.trim()).movePointRight(2).toLong()
            item.enableLivePrice = 2
            item
        }
    }
}
