package com.briralia.handshop.moment_center.model

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A purchase of a shared moment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MomentBuyRecordData(
    var id: Long = 0,
    var momentId: Long = 0,
    var momentType: Int = 0,
    var materialTypeId: Long? = null,
    var title: String? = null,
    var orgName: String? = null,
    var payAmount: Long = 0,
    var createTime: Long = 0,
) : JsonObject
