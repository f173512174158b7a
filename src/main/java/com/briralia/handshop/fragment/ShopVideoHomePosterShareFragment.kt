package com.briralia.handshop.fragment

/** The single-image poster, as the poster of the shop's video home. */
class ShopVideoHomePosterShareFragment : PosterShareFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = ShopVideoHomePosterShareFragment()
    }
}
