package com.briralia.handshop.modle

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A coupon tab: its name, how many coupons it holds and the query that lists them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CouponCategoryItem(
    var name: String? = null,
    var couponNum: Int = 0,
    var queryType: Int? = null,
    var couponId: Long? = null,
    var categoryId: Long? = null,
    var categoryIds: List<Long>? = null,
    var status: Int? = null,
) : JsonObject {
    /** The coupon status the tab lists (null: every status). */
    fun loadStatus(): Int? = status
}
