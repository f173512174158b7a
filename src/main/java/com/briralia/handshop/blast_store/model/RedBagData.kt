package com.briralia.handshop.blast_store.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * A red bag set on the blast store code: amounts in cents (total, left, refunded, fee, budget),
 * counts, the receive limit (limitReceiveNum times in limitDays days), the receive condition
 * (hours since the video was published) and its [Status] value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RedBagData(
    var id: Long = 0,
    var status: Int = Status.UN_START.value,
    var totalCount: Int = 0,
    var receivedCount: Int = 0,
    var failedReceiveAmount: Long = 0,
    var failedReceiveCount: Int = 0,
    var fee: Long? = null,
    var totalAmount: Long = 0,
    var surplusAmount: Long = 0,
    var limitDays: Int = 0,
    var limitReceiveNum: Int = 0,
    var redCondition: Int = 0,
    var refundStatus: Int = 0,
    var createTime: Long = 0,
    var budgetNum: Long = 0,
) : Serializable {

    enum class Status(val value: Int) {
        UN_START(0),
        DISTRIBUTION(1),
        STOP(2),
        END(3),
    }

    companion object {
        /** The status sent to start (resume) handing out a red bag. */
        const val REDBAG_STATUS_NORMAL = 1

        /** The status sent to stop handing out a red bag. */
        const val REDBAG_STATUS_STOP = 2
    }
}
