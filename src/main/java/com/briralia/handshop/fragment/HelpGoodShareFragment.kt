package com.briralia.handshop.fragment

import androidx.core.os.bundleOf

/** The single-image poster, as the share of a help (assist) goods. */
class HelpGoodShareFragment : PosterShareFragment() {

    companion object {
        @JvmStatic
        fun newInstance(imgList: List<String>): HelpGoodShareFragment =
            HelpGoodShareFragment().apply { arguments = bundleOf("imgList" to ArrayList(imgList)) }
    }
}
