package com.briralia.handshop.modle.req

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Moves moments to a category, or (with only [momentIdList]) deletes them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BatchUpdateMomentCategoryReq(
    var bossOrgId: Long? = null,
    var categoryId: Long? = null,
    var materialTypeId: Long? = null,
    var momentIdList: List<Long>? = null,
    var momentType: Int? = null,
) : JsonObject
