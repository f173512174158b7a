package com.briralia.handshop.fragment

/** The single-image poster, as the poster of a coupon. */
class CouponPosterFragment : PosterShareFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = CouponPosterFragment()
    }
}
