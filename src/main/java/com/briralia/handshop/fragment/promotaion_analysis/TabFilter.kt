package com.briralia.handshop.fragment.promotaion_analysis

import java.io.Serializable

/** A filter tab: its text, whether it sorts, and whether that sort is descending. */
class TabFilter(
    var tabText: String = "",
    var showSort: Boolean = false,
    var descSort: Boolean = true
) : Serializable
