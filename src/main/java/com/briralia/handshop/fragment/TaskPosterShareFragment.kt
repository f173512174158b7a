package com.briralia.handshop.fragment

import androidx.core.os.bundleOf

/** The single-image poster, as the poster of a task. */
class TaskPosterShareFragment : PosterShareFragment() {
    companion object {
        @JvmStatic
        fun newInstance(imgList: ArrayList<String>?) = TaskPosterShareFragment().apply { arguments = bundleOf("imgList" to imgList) }
    }
}
