package com.briralia.handshop.helper

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.briralia.handshop.view.CustomBg

/** The look of the drawn buttons and label strips of moments and tasks. */
object MomentButtonHelper {

    /**
     * Restyles [view]: its text in [textColor]; its fill solid [fillColor], or a left-to-right
     * gradient from [fillStartColor] to [fillEndColor] where no solid fill is given; a border
     * [strokeWidth] px wide in [strokeColor] (the text's colour when none). Null leaves the text
     * colour as it is.
     */
    fun update(
        view: View,
        textColor: Int? = null,
        fillColor: Int? = null,
        strokeWidth: Int = 0,
        strokeColor: Int? = null,
        fillStartColor: Int? = null,
        fillEndColor: Int? = null
    ) {
        if (view is TextView && textColor != null) view.setTextColor(textColor)
        if (view is CustomBg) {
            view.setNormalColor(fillColor ?: Color.TRANSPARENT)
            view.startColor = if (fillColor == null) fillStartColor else null
            view.endColor = if (fillColor == null) fillEndColor else null
            view.borderWidth = strokeWidth
            view.borderColor = strokeColor ?: textColor ?: Color.TRANSPARENT
            view.redraw()
        }
    }
}
