package com.briralia.handshop.helper

import androidx.core.content.ContextCompat
import com.briralia.handshop.MApplication
import com.briralia.handshop.R

/** The app's theme colours as colour ints: the primary colour and the colour of primary text (prices, counts). */
object ColorHelper {

    val primaryColor: Int
        @JvmName("primaryColorValue") get() = ContextCompat.getColor(MApplication.getInstance(), R.color.app_primary)

    val primaryTextColor: Int
        @JvmName("primaryTextColorValue") get() = ContextCompat.getColor(MApplication.getInstance(), R.color.theme_button_color)

    @JvmStatic
    fun getPrimaryColor(): Int = primaryColor

    @JvmStatic
    fun getPrimaryTextColor(): Int = primaryTextColor
}
