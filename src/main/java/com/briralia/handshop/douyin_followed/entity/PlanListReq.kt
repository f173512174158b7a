package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The query of the follow-shoot plan list: the order type and sort directions as in
 * [CaptureListReq], the follow stages kept (isFollowCapture: 1 not shot, 2 shot; null all) and
 * the template source (null all).
 */
data class PlanListReq(
    var orderType: Int? = null,
    var likeOrder: Int? = null,
    var usageOrder: Int? = null,
    var playOrder: Int? = null,
    @get:JsonProperty("isFollowCapture") @set:JsonProperty("isFollowCapture")
    var isFollowCapture: List<Int>? = null,
    var source: Int? = null,
) : JsonObject
