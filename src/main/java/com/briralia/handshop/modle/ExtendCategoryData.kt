package com.briralia.handshop.modle

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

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
    /** 1: the type holds moments not yet read (a dot on its tab). */
    @field:JsonProperty("isRed")
    var isRed: Int? = null

    init {
        this.materialTypeId = materialTypeId
    }
}
