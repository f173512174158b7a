/*
 * Holds one viewer's entry in a popularity listing as a Jackson-mapped bean whose setters return
 * the object for chaining; unknown JSON keys are skipped.
 */
package com.briralia.handshop.modle.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A live viewer and the popularity they brought. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveUserPopularity implements Serializable {

    private String avatar;
    /**
     * Boxed like userId, so it stays null until it is set rather than reading as zero; callers
     * that add or compare counts must handle null first.
     */
    private Long popularCount;
    private String nickName;
    private Long userId;

    public String getAvatar() {
        return avatar;
    }

    public LiveUserPopularity setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public Long getPopularCount() {
        return popularCount;
    }

    public LiveUserPopularity setPopularCount(Long popularCount) {
        this.popularCount = popularCount;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public LiveUserPopularity setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public LiveUserPopularity setUserId(Long userId) {
        this.userId = userId;
        return this;
    }
}
