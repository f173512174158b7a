/*
 * Holds one work awaiting review, with its taker and record id. @Parcelize makes it and its nested
 * types Parcelable, so the whole object can go into a Bundle. isAuthDy's accessors are renamed to
 * getIsAuthDy and setIsAuthDy, because Jackson does not take an is-named getter of an Int as a
 * property.
 */
package com.briralia.handshop.module.red_envelope_inviter.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/** 待审核的接单作品：作品、接单达人和接单记录 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class ClerkReviewResp(
    var orderRecordId: Long = 0L,
    /** 达人是否绑定抖音 */
    @get:JvmName("getIsAuthDy")
    @set:JvmName("setIsAuthDy")
    var isAuthDy: Int = 0,
    var opusInfo: OpusInfo? = null,
    var userInfo: UserInfo? = null,
) : Parcelable {

    /**
     * opusInfo and userInfo are nullable, so readers such as ClerkReviewFra fall back to empty
     * text when either is missing.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true)
    class OpusInfo(
        var videoUrl: String = "",
        var coverUrl: String = "",
        var describeText: String = "",
    ) : Parcelable

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true)
    class UserInfo(
        var avatarUrl: String = "",
        var nickName: String = "",
    ) : Parcelable
}
