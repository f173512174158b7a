package com.briralia.fdtx.bean

/** A SKU being bought, with the quantity chosen ([buyNumber]). */
class BuySkuEntity(
    attribute: String = "",
    retailPrice: Long = -1L,
    linePrice: Long = -1L,
    stockQuantity: Int = 0,
    var buyNumber: Int = 0
) : SkuEntity(attribute, retailPrice, linePrice, stockQuantity)
