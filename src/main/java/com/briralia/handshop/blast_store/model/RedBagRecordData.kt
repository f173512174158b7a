package com.briralia.handshop.blast_store.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One receipt of a blast store red bag: who received it (WeChat nick, phone, Douyin nick), when,
 * the amount in cents and its [Status] value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RedBagRecordData(
    var wxNick: String? = null,
    var phone: String? = null,
    var dyNick: String? = null,
    var createTime: Long = 0,
    var amount: Long = 0,
    var status: Int = Status.RECEIVED.value,
) {
    enum class Status(val value: Int) {
        RECEIVED(1),
        TRANSFER_FAIL(2),
    }
}
