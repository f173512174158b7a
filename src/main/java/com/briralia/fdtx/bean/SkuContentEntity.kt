package com.briralia.fdtx.bean

import java.io.Serializable

/** A SKU row: the SKU and the text of its specification values. */
class SkuContentEntity(
    var sku: SkuEntity? = null,
    var attribute: String = ""
) : Serializable
