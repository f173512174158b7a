package com.briralia.handshop.fragment.select_shop

/** A shop to pick: its org, its name and how many works it can still have made. */
data class ShopData(
    val orgId: Long,
    val orgName: String,
    val remainWorksCount: Int
)
