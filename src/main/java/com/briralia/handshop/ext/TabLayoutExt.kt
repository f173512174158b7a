package com.briralia.handshop.ext

import com.briralia.handshop.diy.DiyComprehensiveNavData
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.view.MSlidingTabLayout
import com.flyco.tablayout.SlidingTabLayout

/** Gives the tab bar's titles [tabTextColor], chosen or not. */
fun SlidingTabLayout.update(tabTextColor: Int? = null) {
    tabTextColor?.let {
        setTextSelectColor(it)
        setTextUnselectColor(it)
    }
}

/**
 * The tab bar under a shop's DIY navigation bar takes the bar's first colour for the chosen tab
 * and its indicator; without a colour it keeps its own look, or, with [isDefault], goes back to
 * the app's theme colour.
 */
fun MSlidingTabLayout.update(diyNavData: DiyComprehensiveNavData?, isDefault: Boolean) {
    val color = parseColors(diyNavData?.color).firstOrNull()
        ?: if (isDefault) ColorUtil.getColor(com.briralia.handshop.R.color.theme_button_color) else return
    textSelectColor = color
    indicatorColor = color
}

/** [single]: the bar stands alone (no DIY navigation, or one entry): its chosen tab is bold. */
fun MSlidingTabLayout.updateStyle(single: Boolean) {
    // 1: the chosen tab's text is bold, 0: no tab's
    textBold = if (single) 1 else 0
}
