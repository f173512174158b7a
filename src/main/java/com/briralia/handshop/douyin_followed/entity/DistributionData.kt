package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One distributed works video: cover, length (ms), description, publish time, the publisher
 * (avatar, nickname, shop), where it came from (path, poType) and its counts on Douyin.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DistributionData(
    var coverUrl: String? = null,
    var duration: Long = 0,
    var describeText: String = "",
    var path: Int? = null,
    var createTime: Long? = null,
    var avatar: String? = null,
    var nickName: String? = null,
    var poType: Int? = null,
    var orgId: Long? = null,
    var videoId: String? = null,
    var playNum: Long? = null,
    var commentNum: Long? = null,
    var diggNum: Long? = null,
    var shareNum: Long? = null,
) : JsonObject
