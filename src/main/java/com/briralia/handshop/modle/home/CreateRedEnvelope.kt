/*
 * Holds three integer display switches for the create-red-envelope module, each defaulting to 1,
 * and is marked as a JsonObject.
 */
package com.briralia.handshop.modle.home

import com.briralia.handshop.modle.JsonObject

data class CreateRedEnvelope(
    val showRedEnvelopeRecord: Int = 1,
    val showDarenInfo: Int = 1,
    val showDarenVideo: Int = 1,

    ) : JsonObject {
    /**
     * Equal only when all three switches match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateRedEnvelope) return false

        if (showRedEnvelopeRecord != other.showRedEnvelopeRecord) return false
        if (showDarenInfo != other.showDarenInfo) return false
        if (showDarenVideo != other.showDarenVideo) return false

        return true
    }

    /**
     * Folds the fields with multiplier 31, so the all-default instance gives 31*1+1 = 32, then
     * 31*32+1 = 993.
     */
    override fun hashCode(): Int {
        var result = showRedEnvelopeRecord
        result = 31 * result + showDarenInfo
        result = 31 * result + showDarenVideo
        return result
    }
}
