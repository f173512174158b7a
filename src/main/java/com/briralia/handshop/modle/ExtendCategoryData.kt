package com.briralia.handshop.modle

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A material type tab of a product's (or live's) related moments, with how many it holds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ExtendCategoryData(
    var productId: Long? = null,
    materialTypeId: Long? = null,
) : DiyTabItem() {
    var materialTypeName: String? = null
    var materialTotalNum: Long? = null

    init {
        this.materialTypeId = materialTypeId
    }
}
