package com.briralia.handshop.fragment

/** The coupon manager's write-off history is the coupon write-off list page. */
typealias CouponWriteOffFragment = com.briralia.handshop.CouponNewWriteOffFragment
