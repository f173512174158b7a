package com.briralia.handshop.modle

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * A short-video red packet activity being released or edited: its titles, start time (-1: at once
 * when released), pay mode (isDeduction 2: from the balance, 1: WeChat pay) and the packet configs.
 * Amounts are in cents. The release page hands it to its tabs and to the title page as a parcel.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class ShortVideoRedPacketInfo(
    var configs: ArrayList<ShortVideoRedPacketConfig>? = null,
    var mainTitle: String? = null,
    var viceTitle: String? = null,
    var sendText: String? = null,
    @field:JsonProperty("isShowText")
    var isShowText: Int = 0,
    @field:JsonProperty("isDeduction")
    var isDeduction: Int = 0,
    var startTime: Long = 0,
    var orderNo: String? = null,
    var iconUrl: String? = null,
) : Parcelable {

    /** The total of all packets (cents). */
    @get:JsonIgnore
    val allRedPacketTotalAmount: Long
        get() = getAllRedPacketTotalAmount()

    /** Sum of every config's total amount (cents). */
    @JvmName("sumOfRedPacketTotalAmount")
    fun getAllRedPacketTotalAmount(): Long = configs?.sumOf { it.totalAmount ?: 0L } ?: 0L
}

/**
 * One prize of a short-video red packet activity. prizeType 1 is a cash red packet; mode 1 gives
 * random amounts (redEnvelopeNum packets sharing totalAmount), otherwise each packet is singleAmount.
 * The random* fields hold the count and total while the random packet is being edited.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class ShortVideoRedPacketConfig(
    var prizeType: Int? = null,
    var mode: Int? = null,
    var redEnvelopeNum: Int? = null,
    var totalAmount: Long? = null,
    var singleAmount: Long? = null,
    var randomRedEnvelopeNum: Int? = null,
    var randomTotalAmount: Long? = null,
) : Parcelable
