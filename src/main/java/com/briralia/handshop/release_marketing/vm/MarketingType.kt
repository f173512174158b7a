package com.briralia.handshop.release_marketing.vm

import com.briralia.handshop.modle.KeyValue

/**
 * The kinds of marketing activity a shop releases. [type] is also the row of the kind in
 * [changeKVList], so the picked row is the picked type.
 */
enum class MarketingType(val type: Int, val des: String) {
    SECKILL(0, "秒杀活动"),
    BOOST(1, "助力活动"),
    GroupPurchase(2, "拼团活动"),
    Coupon(3, "优惠券");

    companion object {
        /** An unknown type is shown as the first kind. */
        fun fromInt(type: Int): MarketingType = values().firstOrNull { it.type == type } ?: SECKILL

        /** The kinds as picker rows, the current one [defType] marked. */
        fun changeKVList(defType: Int): List<KeyValue> =
            values().sortedBy { it.type }.map { KeyValue(it.type.toString(), it.des, it.type == defType) }
    }
}
