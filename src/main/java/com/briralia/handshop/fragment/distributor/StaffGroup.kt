package com.briralia.handshop.fragment.distributor

import java.io.Serializable

/** A staff group: its name and how many people are in it. */
class StaffGroup : Serializable {
    var id: Long? = null
    var name: String? = null
    var peopleNum: Int = 0
}
