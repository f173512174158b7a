package com.briralia.handshop.modle

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * A coupon tab: its name, how many coupons it holds and the query that lists them.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class CouponCategoryItem(
    var name: String? = null,
    var couponNum: Int = 0,
    var queryType: Int? = null,
    var couponId: Long? = null,
    var categoryId: Long? = null,
    var categoryIds: List<Long>? = null,
    var status: Int? = null,
) : JsonObject, Parcelable {
    /** The coupon status the tab lists (null: every status). */
    fun loadStatus(): Int? = status
}
