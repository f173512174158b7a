package com.briralia.handshop.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet

/** A button with fully rounded ends (radius = half its height); colours as in [CustomBgButton]. */
open class RoundButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomBgButton(context, attrs, defStyleAttr) {

    init {
        borderColor = Color.parseColor("#F0142D")
        borderWidth = (resources.displayMetrics.density + 0.5f).toInt()
    }

    /** The border: [width] px in [colors]' default colour. */
    fun setStrokeData(width: Int, colors: ColorStateList) {
        borderWidth = width
        borderColor = colors.defaultColor
        redraw()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        setRadius(h / 2)
    }
}
