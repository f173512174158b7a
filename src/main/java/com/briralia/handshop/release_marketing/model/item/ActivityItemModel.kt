package com.briralia.handshop.release_marketing.model.item

/**
 * A product (or coupon) row of a marketing activity being released. [itemTitle] is the title the
 * activity shows, [itemTitleOld] the product's own; [isActivity] is false for a row that is not an
 * activity product (a coupon), which cannot be removed as one.
 */
open class ActivityItemModel(
    var itemId: Long? = null,
    var itemTitle: String = "",
    var itemTitleOld: String = "",
    var coverImg: String? = null,
    var retailPriceDesc: String = "",
    var isActivity: Boolean = true,
) {
    @JvmName("isActivityItem")
    fun isActivity(): Boolean = isActivity
}
