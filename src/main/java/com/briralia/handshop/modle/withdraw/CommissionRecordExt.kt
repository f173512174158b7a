package com.briralia.handshop.modle.withdraw

/** The order was a group purchase (it has a group size). */
val CommissionRecord.isGroupPurchase: Boolean
    get() = (groupLimit ?: 0) > 0
