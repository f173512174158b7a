package com.briralia.handshop.fragment

import android.widget.GridLayout
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.briralia.handshop.R
import com.briralia.handshop.helper.PosterShareHelper
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy

/**
 * The single-image poster: the share's first image (of the list it is given, else the share's),
 * its title, price and sun code.
 */
open class PosterShareFragment : ShareFragment() {

    companion object {
        @JvmStatic
        fun newInstance(imgList: ArrayList<String>?): PosterShareFragment =
            PosterShareFragment().apply { arguments = bundleOf("imgList" to imgList) }
    }

    override fun layoutId(): Int = R.layout.fragment_share_poster

    /** The images this poster draws. */
    protected fun images(): List<String> =
        arguments?.getStringArrayList("imgList")?.takeIf { it.isNotEmpty() } ?: PosterShareHelper.obtainShareImgList()

    /** How many images it draws, in how many columns. */
    protected open fun imageCount(): Int = 1

    protected open fun columns(): Int = 1

    override fun initView() {
        val grid = findViewById<GridLayout>(R.id.gridPosterImages)
        grid.columnCount = columns()
        val width = DesityUtil.dip2px(276f) / columns()
        images().take(imageCount()).forEach { path ->
            val image = ImageView(requireContext())
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            grid.addView(image, GridLayout.LayoutParams().also { it.width = width; it.height = width })
            ImageProxy.load(path, image, R.drawable.ic_default_color)
        }
        val info = ShareInfo.getInstance()
        setTitle(info.topTitle ?: info.desc)
    }
}
