package com.briralia.fdtx.bean

import java.io.Serializable

/** One value of a specification group (e.g. "Red" under "Colour"), checked when it goes into the SKUs. */
class ChipItem(
    var text: String = "",
    var checked: Boolean = true,
    var sort: Int = 0
) : Serializable
