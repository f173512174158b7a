package com.briralia.handshop.view.release

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.briralia.handshop.utils.ImageProxy

/**
 * One related item's row on the release page (NewReleaseDynamicActivity): its picture and name.
 * Hidden while none is related.
 */
open class RelatedRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val img = ImageView(context)
    private val tvName = TextView(context)

    init {
        val size = (56 * resources.displayMetrics.density).toInt()
        addView(img, LayoutParams(size, size))
        addView(tvName, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        visibility = View.GONE
    }

    /** Shows [imgUrl] and [label]; a null [label] (nothing related) hides the row. */
    protected fun show(imgUrl: String?, label: String?) {
        visibility = if (label == null) View.GONE else View.VISIBLE
        label ?: return
        ImageProxy.loadOssTumbnail(imgUrl, img, 56)
        tvName.text = label
    }
}
