package com.briralia.handshop.view.custombg

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

/**
 * The label strip of a task's content (拼团, 秒杀, 直播 …): a [com.briralia.handshop.view.CustomBgLinearLayout]
 * that draws its gradient and sets its label's text in one call.
 */
class CustomBgLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.briralia.handshop.view.CustomBgLinearLayout(context, attrs, defStyleAttr) {

    /** A left-to-right gradient from [colorFrom] to [colorEnd] (#RRGGBB) behind [label] showing [text]. */
    fun setBackground(colorFrom: String, colorEnd: String, label: TextView?, text: CharSequence?) {
        startColor = Color.parseColor(colorFrom)
        endColor = Color.parseColor(colorEnd)
        redraw()
        label?.text = text
    }
}
