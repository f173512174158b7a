package com.briralia.handshop.modle.req

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Mutes (forbid 1) or unmutes (2) a viewer in a live room.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdateLiveUserReq(
    var liveId: Long? = null,
    var userId: Long? = null,
    var forbid: Int? = null,
    var sourceType: Int? = null,
) : JsonObject
