package com.briralia.handshop.douyin_followed.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A follow-shoot plan (PlanDetail): its cover, title, subtitle and poster, whether its usage,
 * like and play counts are shown (dataShow 1), whether it is paid for (isPay 1) and its price
 * (cents), and whether its videos are high-play ones that may be shot again (isHighPlayVol 1).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PlanEntity(
    var id: Long? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var coverUrl: String? = null,
    var posterUrl: String? = null,
    var dataShow: Int? = null,
    var usageNum: Long? = null,
    var likeNum: Long? = null,
    var playNum: Long? = null,
    @field:JsonProperty("isPay") var isPay: Int? = null,
    var price: Long? = null,
    @field:JsonProperty("isHighPlayVol") var isHighPlayVol: Int? = null,
)
