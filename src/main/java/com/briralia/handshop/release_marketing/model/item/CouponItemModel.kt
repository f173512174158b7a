package com.briralia.handshop.release_marketing.model.item

/** The coupon row of a coupon activity; not an activity product. */
class CouponItemModel : ActivityItemModel(isActivity = false)
