package com.briralia.handshop.helper

import android.content.res.ColorStateList
import com.briralia.handshop.view.CustomBgButton

/**
 * Restyles a button: its text colour ([pressColor] while pressed), background colour or gradient
 * ([startColor] to [endColor]) and border. A null value keeps what the button has.
 */
fun CustomBgButton.update(
    textColor: Int? = null,
    normalColor: Int? = null,
    pressColor: Int? = null,
    strokeColor: Int? = null,
    startColor: Int? = null,
    endColor: Int? = null,
    strokeWidth: Int? = null
) {
    textColor?.let { color ->
        setTextColor(
            if (pressColor == null) ColorStateList.valueOf(color)
            else ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(pressColor, color)
            )
        )
    }
    normalColor?.let { setNormalColor(it) }
    if (startColor != null || endColor != null) {
        setStartColor(startColor)
        setEndColor(endColor)
    }
    strokeColor?.let { setBorderColor(it) }
    strokeWidth?.let { setBorderWidth(it) }
    redraw()
}
