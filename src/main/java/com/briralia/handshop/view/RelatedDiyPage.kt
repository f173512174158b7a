package com.briralia.handshop.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.briralia.handshop.modle.DiyPageInfo
import com.briralia.handshop.utils.ImageProxy

/**
 * The custom (decorated) page a moment being released is related to (NewReleaseDynamicActivity):
 * its picture and name. Hidden while none is related.
 */
class RelatedDiyPage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val imgPage = ImageView(context)
    private val tvName = TextView(context)

    init {
        val size = (56 * resources.displayMetrics.density).toInt()
        addView(imgPage, LayoutParams(size, size))
        addView(tvName, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        visibility = View.GONE
    }

    fun relatedDiyPage(pageInfo: DiyPageInfo?) {
        visibility = if (pageInfo == null) View.GONE else View.VISIBLE
        pageInfo ?: return
        ImageProxy.loadOssTumbnail(pageInfo.imgUrl, imgPage, 56)
        tvName.text = "页面 ${pageInfo.name ?: ""}"
    }
}
