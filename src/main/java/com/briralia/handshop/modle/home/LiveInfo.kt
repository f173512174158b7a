package com.briralia.handshop.modle.home

import android.os.Parcelable
import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * A live room as home modules and the simulated live page show it. status: 1 to live, 2 living,
 * 3 paused, 4 closed.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class LiveInfo(
    var id: Long = 0,
    var orgId: Long = 0,
    var name: String = "",
    var img: String? = null,
    var avatarImg: String? = null,
    var nickName: String? = null,
    var status: Int = 0,
    var liveType: Int = 0,
    var planStartTime: Long = 0,
    var openLiveTime: Long = 0,
    var orgWatchedTime: Long = 0,
    var pepoleNum: Int = 0,
    var livePeopleCount: Int = 0,
    var liveOnlinePeopleCount: Int = 0,
    var liveCommentCount: Int = 0,
    var enableLessonVideo: Int = 0,
) : JsonObject, Parcelable
