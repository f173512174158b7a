package com.briralia.handshop.modle

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode

/**
 * A short-video red packet being released: its titles, start time and the packet configs.
 * Amounts are in cents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ShortVideoRedPacketInfo(
    var configs: ArrayList<JsonNode>? = null,
) : JsonObject {
    var mainTitle: String? = null
    var viceTitle: String? = null
    var sendText: String? = null
    @field:JsonProperty("isShowText")
    var isShowText: Int = 0
    @field:JsonProperty("isDeduction")
    var isDeduction: Int = 0
    var startTime: Long = 0
    var orderNo: String? = null
    /** The total of all packets as the server gives it (cents). */
    var allRedPacketTotalAmount: Long = 0

    /** Sum of every config's total amount, or [allRedPacketTotalAmount] when there are no configs. */
    @JvmName("sumOfRedPacketTotalAmount")
    fun getAllRedPacketTotalAmount(): Long =
        configs?.takeIf { it.isNotEmpty() }?.sumOf { it.path("totalAmount").asLong() } ?: allRedPacketTotalAmount
}
