package com.briralia.fdtx.bean

import java.io.Serializable

/** A specification tab: its name and the number of chosen items under it. */
class SpecTab(var name: String = "", var count: Int = 0) : Serializable
