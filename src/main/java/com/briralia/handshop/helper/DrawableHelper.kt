package com.briralia.handshop.helper

import android.graphics.drawable.GradientDrawable
import android.widget.TextView

/** Recolours a tab or chip: its text, and its background's fill and border (the view's own shape kept). */
object DrawableHelper {

    /** [strokeWidth] is in dp. */
    fun updateTextView(view: TextView, textColor: Int, bgColor: Int, strokeColor: Int, strokeWidth: Float) {
        view.setTextColor(textColor)
        val bg = (view.background?.mutate() as? GradientDrawable) ?: GradientDrawable().apply {
            cornerRadius = view.height / 2f
        }
        bg.setColor(bgColor)
        bg.setStroke((strokeWidth * view.resources.displayMetrics.density + 0.5f).toInt(), strokeColor)
        view.background = bg
    }
}
