package com.briralia.handshop.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/** A row of round avatars, each overlapping the one before it by a third of its size. */
open class PileLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var iconSize: Int = (24 * resources.displayMetrics.density).toInt()
    var maxCount: Int = 5

    init {
        orientation = HORIZONTAL
    }

    fun setNewData(urls: List<String>?) {
        removeAllViews()
        urls.orEmpty().take(maxCount).forEachIndexed { index, url ->
            val iv = ImageView(context)
            val lp = LayoutParams(iconSize, iconSize)
            if (index > 0) lp.leftMargin = -iconSize / 3
            addView(iv, lp)
            Glide.with(iv).load(url).apply(RequestOptions.circleCropTransform()).into(iv)
        }
    }
}
