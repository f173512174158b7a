package com.briralia.handshop.modle.req

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Query of a live room's comments: after [maxId] / before [minId], [type] 2 = @ messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GetLiveCommentListReq(
    var liveId: Long? = null,
    var maxId: String? = null,
    var minId: String? = null,
    var pageSize: Int = 20,
    var relativeTime: Long? = null,
    var type: Int? = null,
    var atAll: Int? = null,
    var sort: Int? = null,
) : JsonObject {
    var newComment: Int? = null
    var atALL: Int? = null
    var orgId: Long? = null
}
