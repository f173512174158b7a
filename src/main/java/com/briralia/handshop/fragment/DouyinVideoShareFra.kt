package com.briralia.handshop.fragment

import androidx.core.os.bundleOf

/** The single-image poster, as the poster of a video made for Douyin. */
class DouyinVideoShareFra : PosterShareFragment() {
    companion object {
        @JvmStatic
        fun newInstance(imgList: ArrayList<String>?) = DouyinVideoShareFra().apply { arguments = bundleOf("imgList" to imgList) }
    }
}
