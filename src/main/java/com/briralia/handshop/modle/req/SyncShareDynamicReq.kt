package com.briralia.handshop.modle.req

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Syncs (or buys) a shared moment into one of the shop's categories.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SyncShareDynamicReq(
    var momentId: Long? = null,
    var bossOrgId: Long? = null,
    var materialTypeId: Long? = null,
    var categoryId: Long? = null,
) : JsonObject {
    // The purchase (paid) path adds the payment order's fields.
    var businessType: Int? = null
    var ip: String? = null
    var tradeType: String? = null
    var deviceType: Int? = null
    var payMethod: Int? = null
    var appId: String? = null
}
