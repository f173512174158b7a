package com.briralia.handshop.fragment

import androidx.core.os.bundleOf

/** The single-image poster, as the poster of a business card. */
class BusinessCardPosterFragment : PosterShareFragment() {
    companion object {
        @JvmStatic
        fun newInstance(id: Long) = BusinessCardPosterFragment().apply { arguments = bundleOf("id" to id) }
    }
}
