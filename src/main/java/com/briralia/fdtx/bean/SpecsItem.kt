package com.briralia.fdtx.bean

import java.io.Serializable

/** A specification group: its name ([title]), its values ([chips]) and its place among the groups ([sort]). */
class SpecsItem(
    var title: String = "",
    var chips: ArrayList<ChipItem> = arrayListOf(),
    var sort: Int = 0
) : Serializable
