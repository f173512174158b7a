package com.briralia.handshop.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

/**
 * The background that CustomBgButton and CustomBgLinearLayout draw: a fill colour, or a
 * left-to-right gradient when both start and end colours are set, a border, and per-corner radii.
 */
interface CustomBg {
    var normalColor: Int
    var startColor: Int?
    var endColor: Int?
    var borderColor: Int
    var borderWidth: Int
    val radii: FloatArray

    fun setRadius(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        floatArrayOf(topLeft.toFloat(), topRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat())
            .forEachIndexed { i, r ->
                radii[i * 2] = r
                radii[i * 2 + 1] = r
            }
        redraw()
    }

    fun setRadius(radius: Int) = setRadius(radius, radius, radius, radius)

    fun createBgDrawable(): GradientDrawable {
        val start = startColor
        val end = endColor
        val drawable = if (start != null && end != null) {
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(start, end))
        } else {
            GradientDrawable().apply { setColor(normalColor) }
        }
        drawable.cornerRadii = radii.copyOf()
        if (borderWidth > 0) drawable.setStroke(borderWidth, borderColor)
        return drawable
    }

    /** Applies the current colours, border and radii. */
    fun redraw()

    companion object {
        const val DEFAULT_COLOR = Color.TRANSPARENT
    }
}
