package com.briralia.fdtx.bean

import java.io.Serializable

/**
 * One SKU: a combination of specification values ([attribute], the values joined by ","), its
 * prices in fen (-1 = not set) and its stock.
 */
open class SkuEntity(
    var attribute: String = "",
    var retailPrice: Long = -1L,
    var linePrice: Long = -1L,
    var stockQuantity: Int = 0
) : Serializable
