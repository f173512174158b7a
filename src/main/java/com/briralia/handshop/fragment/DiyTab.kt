package com.briralia.handshop.fragment

/**
 * A page that is one tab of a DIY (backend-configured) tab bar; its host hands the search button
 * on to the page shown.
 */
interface DiyTab {
    fun startSearch()
}
