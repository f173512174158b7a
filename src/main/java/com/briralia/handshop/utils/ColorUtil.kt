package com.briralia.handshop.utils

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.briralia.handshop.MApplication
import com.briralia.handshop.R

/** Colours from resources and from "#RRGGBB" texts. */
object ColorUtil {

    @JvmStatic
    fun getColor(resId: Int): Int = ContextCompat.getColor(MApplication.getInstance(), resId)

    /** The app's theme (brand) colour. */
    @JvmStatic
    fun getThemeColor(): Int = getColor(R.color.utils_theme_color)

    /** Whether the text is a colour Color.parseColor understands. */
    @JvmStatic
    fun checkColor(color: String?): Boolean {
        if (color.isNullOrEmpty()) return false
        return try {
            Color.parseColor(normalize(color))
            true
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    /** Parses a colour text; a missing or bad one gives the default colour resource. */
    @JvmStatic
    fun parseColor(color: String?, defColorRes: Int): Int =
        if (checkColor(color)) Color.parseColor(normalize(color!!)) else getColor(defColorRes)

    private fun normalize(color: String): String = if (color.startsWith("#")) color else "#$color"
}
