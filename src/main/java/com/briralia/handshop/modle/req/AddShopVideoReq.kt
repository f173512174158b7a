package com.briralia.handshop.modle.req

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Adds videos (by entity id or uploaded part uuid) to a shop's video bank.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AddShopVideoReq(
    var photoId: Long? = null,
    var entityVideoIds: List<String>? = null,
    var uuIds: List<String>? = null,
    var topOrgId: Long? = null,
    var materialType: Int? = null,
    var sourceType: Int? = null,
    var taskId: Long? = null,
) : JsonObject
