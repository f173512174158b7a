package com.briralia.handshop.ext

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import android.view.View
import androidx.core.graphics.ColorUtils
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.view.CustomBg

/* Styling the app's custom-background views from the colours the DIY pages configure. */

/** Sets a custom-background view up in the block, then redraws its background. */
fun <T : CustomBg> T.setStyle(block: T.() -> Unit): T {
    block()
    redraw()
    return this
}

/** The colours of a configured colour text: "#RRGGBB" or "RRGGBB", or several joined by commas. */
internal fun parseColors(colors: String?): List<Int> =
    colors?.split(',', '，', ';')?.mapNotNull { c ->
        val t = c.trim()
        if (t.isEmpty()) null else try {
            Color.parseColor(if (t.startsWith("#")) t else "#$t")
        } catch (e: IllegalArgumentException) {
            null
        }
    } ?: emptyList()

/** The first colour of a configured colour text, as "#..." text; null when it has none. */
fun String.getStartColor(): String? {
    val first = split(',', '，', ';').map { it.trim() }.firstOrNull { it.isNotEmpty() } ?: return null
    return if (first.startsWith("#")) first else "#$first"
}

/**
 * Fills the view's background with the configured colour: one colour is a plain fill, two or
 * more a gradient, left to right for type 1 and top to bottom otherwise.
 */
fun CustomBg.setDiyBgColor(colorType: Int?, color: String?) {
    val colors = parseColors(color)
    when {
        colors.size >= 2 -> {
            startColor = colors[0]
            endColor = colors[1]
        }
        colors.size == 1 -> {
            startColor = null
            endColor = null
            normalColor = colors[0]
        }
        else -> {
            startColor = null
            endColor = null
            normalColor = Color.TRANSPARENT
        }
    }
    redraw()
}

/** The view's background as the configured colour (see setDiyBgColor), as a plain drawable. */
fun View.setGradientStyle(color: String?, colorType: Int?) {
    val colors = parseColors(color)
    background = when {
        colors.size >= 2 -> GradientDrawable(
            if (colorType == 1) GradientDrawable.Orientation.LEFT_RIGHT else GradientDrawable.Orientation.TOP_BOTTOM,
            colors.toIntArray()
        )
        colors.size == 1 -> GradientDrawable().apply { setColor(colors[0]) }
        else -> null
    }
}

/**
 * Restyles a custom-background button: its text colour, and a 1dp border in bgColor at the
 * given alpha (none when bgColor is null).
 */
fun <T> T.refresh(textColor: Int, bgColor: Int?, alpha: Float) where T : TextView, T : CustomBg {
    setTextColor(textColor)
    if (bgColor != null) {
        borderColor = ColorUtils.setAlphaComponent(bgColor, (alpha.coerceIn(0f, 1f) * 255).toInt())
        borderWidth = DesityUtil.dip2px(1f)
    } else {
        borderWidth = 0
    }
    redraw()
}

/** The URL with the arguments set (replacing ones of the same name). */
fun String?.rebuildUrl(args: Map<String, String?>): String {
    val url = this ?: return ""
    val base = url.substringBefore('?')
    val query = if (url.contains('?')) url.substringAfter('?') else ""
    val kept = query.split('&').filter { it.isNotEmpty() && it.substringBefore('=') !in args.keys }
    val added = args.filterValues { it != null }.map { it.key + "=" + it.value }
    val all = kept + added
    return if (all.isEmpty()) base else base + "?" + all.joinToString("&")
}

/** The button in the colour of the shop's DIY navigation bar; left as it is without one. */
fun CustomBg.update(diyNavData: com.briralia.handshop.diy.DiyComprehensiveNavData?) {
    diyNavData ?: return
    setDiyBgColor(diyNavData.colorType, diyNavData.color)
}

/** Hands the shop's DIY navigation bar data on to a page ("DIY_NAV_DATA"); nothing without one. */
fun android.os.Bundle.putDiyNavData(diyNavData: com.briralia.handshop.diy.DiyComprehensiveNavData?) {
    diyNavData?.let { putSerializable("DIY_NAV_DATA", it) }
}
