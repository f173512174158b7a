package com.briralia.handshop.fragment

/** The single-image poster, as the poster of the shop's mini program. */
class SmallProgramPosterShareFragment : PosterShareFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = SmallProgramPosterShareFragment()
    }
}
