package com.briralia.handshop.modle

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Query of a shop's customer assets by state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AssetsListReq(
    var orgId: Long? = null,
    var bossOrgId: Long? = null,
    var stateList: List<Int>? = null,
    var backStateList: List<Int>? = null,
    var tag: String? = null,
    var pageIndex: Int = 1,
    var pageSize: Int = 10,
    var keyword: String? = null,
) : JsonObject
