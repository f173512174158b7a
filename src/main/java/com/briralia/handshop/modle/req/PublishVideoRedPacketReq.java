/*
 * Carries a video red-packet activity together with a fee and a release flag, plus three values
 * copied out of the activity when the constructor runs. Those copies are snapshots: they are
 * filled only by the constructor or by their own setters, so changing the activity later does not
 * refresh them. Every setter stores its argument and returns this for chaining.
 */
package com.briralia.handshop.modle.req;

import com.briralia.handshop.modle.ShortVideoRedPacketInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishVideoRedPacketReq implements Serializable {

    /**
     * The empty form leaves every field null, including the three copied values.
     */
    public PublishVideoRedPacketReq() {
    }

    /**
     * redPacketInfo must not be null, because the constructor reads its icon, deduction flag and
     * start time at once and would throw a NullPointerException.
     */
    public PublishVideoRedPacketReq(ShortVideoRedPacketInfo redPacketInfo, Long fee, Boolean release) {
        this.redPacketInfo = redPacketInfo;
        this.fee = fee;
        this.release = release;
        // The icon, pay mode and start time the release page reads come from the activity.
        this.iconUrl = redPacketInfo.getIconUrl() == null ? "" : redPacketInfo.getIconUrl();
        // Unlike the icon, the deduction flag and start time are copied without a null substitute,
        // so a null there stays null.
        this.isDeduction = redPacketInfo.isDeduction();
        this.startTime = redPacketInfo.getStartTime();
    }

    /**
     * iconUrl, isDeduction and startTime are copies taken from redPacketInfo, not live views of
     * it.
     */
    private String iconUrl;
    private Integer isDeduction;
    private Long startTime;
    private ShortVideoRedPacketInfo redPacketInfo;
    private Long fee;
    private Boolean release;

    public String getIconUrl() {
        return iconUrl;
    }

    public PublishVideoRedPacketReq setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public Integer getIsDeduction() {
        return isDeduction;
    }

    public PublishVideoRedPacketReq setIsDeduction(Integer isDeduction) {
        this.isDeduction = isDeduction;
        return this;
    }

    public Long getStartTime() {
        return startTime;
    }

    public PublishVideoRedPacketReq setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public ShortVideoRedPacketInfo getRedPacketInfo() {
        return redPacketInfo;
    }

    /**
     * Replacing the activity here does not update iconUrl, isDeduction or startTime; set those too
     * if they must match.
     */
    public PublishVideoRedPacketReq setRedPacketInfo(ShortVideoRedPacketInfo redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
        return this;
    }

    public Long getFee() {
        return fee;
    }

    public PublishVideoRedPacketReq setFee(Long fee) {
        this.fee = fee;
        return this;
    }

    /**
     * release is a Boolean wrapper and may be null; unboxing it without a check throws a
     * NullPointerException.
     */
    public Boolean getRelease() {
        return release;
    }

    public PublishVideoRedPacketReq setRelease(Boolean release) {
        this.release = release;
        return this;
    }
}
