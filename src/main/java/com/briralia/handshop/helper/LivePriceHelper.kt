package com.briralia.handshop.helper

import com.briralia.handshop.R
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.toLongCentPrice
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.StringUtil

/** The price lines of a good in a live's goods list. */
object LivePriceHelper {

    /**
     * The price the good sells at in the live and what kind it is: its seckill price while it is
     * a seckill good, its live price when the live price is on, else its retail price. [withLinePrice]
     * adds the crossed-out line price after it, when the good has one.
     */
    @JvmStatic
    fun getLiveGoodPriceType(item: OnlineProductInfo, withLinePrice: Boolean): String {
        val price = when {
            item.isSeckillProduct -> "秒杀价 ￥${StringUtil.getRMBPrice(item.seckillPrice)}"
            DataUtil.isYes(item.enableLivePrice) -> "直播价 ￥${StringUtil.getRMBPrice(item.seckillPrice)}"
            else -> "零售价 ￥${StringUtil.getRMBPrice(item.retailPrice.toLongCentPrice())}"
        }
        return if (withLinePrice && item.linePrice != null && item.linePrice > 0) {
            "$price  划线价 ￥${StringUtil.getRMBPrice(item.linePrice)}"
        } else {
            price
        }
    }

    /** The anchor's price line of the good: the live price in the theme colour, then its kind. */
    @JvmStatic
    fun obtainLiveSpan(item: OnlineProductInfo, withLinePrice: Boolean): CharSequence =
        TextSpanHelper.newInstance()
            .append(getLiveGoodPriceType(item, withLinePrice), TextSpanHelper.createForegroundColorSpanForId(R.color.colorPrimary))
            .build()
}
