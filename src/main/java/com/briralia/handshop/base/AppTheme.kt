package com.briralia.handshop.base

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The app's Compose theme: its primary colour (R.color.colorPrimary), plain and as the gradient
 * of its buttons; `AppTheme { ... }` shows content in it.
 */
object AppTheme {

    /** A theme colour and the gradient drawn with it. */
    class ThemeColor(val color: Color, val gradient: List<Color>)

    val colorPrimary = ThemeColor(Color(0xFFF0142D), listOf(Color(0xFFFF5A5F), Color(0xFFF0142D)))

    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        MaterialTheme(colors = lightColors(primary = colorPrimary.color), content = content)
    }
}
