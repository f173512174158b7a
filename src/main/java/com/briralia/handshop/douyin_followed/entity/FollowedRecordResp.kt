package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One follow-shoot record: who shot which template (staff shop, boss shop, Douyin account), when
 * it was updated and finished, whether it was sent to Douyin (sendStatus 2 sent, 1 not) and the
 * video's counts there, and the work it is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FollowedRecordResp(
    var templateName: String? = null,
    var coverUrl: String? = null,
    var orgName: String? = null,
    var staffOrgId: Long? = null,
    var userName: String? = null,
    var dyAvatar: String? = null,
    var bossOrgName: String? = null,
    var bossOrgAvatar: String? = null,
    var sendStatus: Int? = null,
    @get:JsonProperty("isHighPlayVol") @set:JsonProperty("isHighPlayVol")
    var isHighPlayVol: Int? = null,
    var updateTime: Long? = null,
    var finishTime: Long? = null,
    var playNum: Long? = null,
    var likeNum: Long? = null,
    var commentNum: Long? = null,
    var shareNum: Long? = null,
    /** The Douyin video's id (its clue page). */
    var videoId: String? = null,
    /** The work's id (its preview, OpusPreviewFra). */
    var recordId: Long? = null,
) : JsonObject
