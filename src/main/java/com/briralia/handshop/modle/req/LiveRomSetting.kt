/*
 * Holds the settings of a live room as one mutable object for Jackson. Only liveId and
 * liveShareStatus come through the constructor; the rest are nullable properties that start null
 * and are filled afterwards, so a settings object holds only the values a caller has set.
 */
package com.briralia.handshop.modle.req

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The settings of a live room as they are saved (modifyLiveRecord).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LiveRomSetting(
    var liveId: Long? = null,
    var liveShareStatus: Int? = null,
) : JsonObject {
    var name: String? = null
    var coverPath: String? = null
    /**
     * Pins the JSON name of this Int property to isShare, because its Kotlin name begins with "is"
     * and Jackson might otherwise derive a different name from its accessors.
     */
    @field:JsonProperty("isShare")
    var isShare: Int? = null
    var activityStartTime: Long? = null
    var activityEndTime: Long? = null
    var enableVideo: Int? = null
    var watchThreshold: Int? = null
    var livePwd: String? = null
    /**
     * payAmount and tryTime are Longs stored as given; no unit or range is fixed here.
     */
    var payAmount: Long? = null
    var tryTime: Long? = null
    var virtualAudience: Int? = null
    var enableIntroduce: Int? = null
    var introduceFont: String? = null
    var introduceBg: String? = null
    /**
     * Both commission scales are plain Ints with no range check in this class.
     */
    var commissionScale: Int? = null
    var secondCommissionScale: Int? = null
    var enableLiveShare: Int? = null
    var noticeFont: String? = null
    var enableNotice: Int? = null
    var extendText: String? = null
    var bgImage: String? = null
    var bgType: Int? = null
    /**
     * The last text and link fields are plain strings passed through unchanged.
     */
    var xcxCardUrl: String? = null

    fun setLiveId(liveId: Long?): LiveRomSetting = apply { this.liveId = liveId }
    fun setCoverPath(coverPath: String?): LiveRomSetting = apply { this.coverPath = coverPath }
    fun setName(name: String?): LiveRomSetting = apply { this.name = name }
    fun setIsShare(isShare: Int?): LiveRomSetting = apply { this.isShare = isShare }
    fun setActivityStartTime(time: Long?): LiveRomSetting = apply { this.activityStartTime = time }
    fun setActivityEndTime(time: Long?): LiveRomSetting = apply { this.activityEndTime = time }
}
