package com.briralia.handshop.modle.req

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonInclude

/**
 * The filter of the shop's product list that the product choosers page through: a name keyword,
 * categories, and which products an activity (seckill, help, group purchase) or several specs
 * allow.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
class MomentProductReqData {
    var pageIndex: Int = 1
    var pageSize: Int = 20
    /** A part of the product's name. */
    var name: String? = null
    var categoryIds: Array<Long>? = null
    /** Seckill products are listed too. */
    var hasSeckill: Boolean? = null
    /** 1: only products with no help activity. */
    var isHelpProduct: Int? = null
    /** Group purchase products are listed too. */
    var hasGroupPurchase: Boolean? = null
    /** 1: products with several specs are listed too. */
    var isMultiSku: Int? = null
    /** The shop's own products. */
    var hasSelf: Boolean? = null
    var searchRole: Int? = null
}
