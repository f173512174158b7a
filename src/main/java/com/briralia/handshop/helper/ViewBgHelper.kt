package com.briralia.handshop.helper

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt

/** Paints this view's background in [color]; a shaped background (a shape drawable) keeps its shape. */
fun View.updateBg(@ColorInt color: Int) {
    val bg = background?.mutate()
    if (bg is GradientDrawable) {
        bg.setColor(color)
        background = bg
    } else {
        setBackgroundColor(color)
    }
}
