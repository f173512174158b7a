/*
 * Models one zero-yuan-buy activity for Jackson: constructor fields default to 0, body fields
 * start null, false or 0 until filled, and unknown keys are skipped.
 */
package com.briralia.handshop.modle

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A zero-yuan-buy (invite friends, get it free) activity on a product.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ZeroDollarActivityInfo(
    @field:JsonProperty("isOpen") var isOpen: Int = 0,
    var needInviteNumber: Int = 0,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var stock: Int = 0,
    var buyLimit: Int = 0,
) : JsonObject {
    var id: Long? = null
    var statusName: String? = null
    /**
     * The field target keeps the key "isUnderway"; Jackson would read the Kotlin getter
     * isUnderway() as "underway".
     */
    @field:JsonProperty("isUnderway")
    var isUnderway: Boolean = false
    var remainderStock: Int = 0
    var startPeopleNumber: Int = 0
    var attendPeopleNumber: Int = 0
    var completePeopleNumber: Int = 0
    var buyPeopleNumber: Int = 0
    var goodsDto: Goods? = null
}
