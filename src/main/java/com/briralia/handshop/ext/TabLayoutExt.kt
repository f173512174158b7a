package com.briralia.handshop.ext

import com.flyco.tablayout.SlidingTabLayout

/** Gives the tab bar's titles [tabTextColor], chosen or not. */
fun SlidingTabLayout.update(tabTextColor: Int? = null) {
    tabTextColor?.let {
        setTextSelectColor(it)
        setTextUnselectColor(it)
    }
}
