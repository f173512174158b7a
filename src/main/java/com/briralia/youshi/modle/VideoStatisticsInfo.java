/*
 * Holds one video moment's statistics as read from JSON, skipping any field the class does not
 * know. Every setter returns the same object, so values can be set in one chained expression. All
 * fields start null, and nothing here derives one from another: finishRate and forwardRate are
 * stored as text as given, not computed from playCount or viewNum.
 */
package com.briralia.youshi.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * A video moment's statistics: its cover, name, length (seconds) and publish time, how often it
 * was played and its page visited, the rates (percent, as text) of plays watched to the end and of
 * forwards, and the avatars of those who watched it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoStatisticsInfo implements Serializable {

    private Long momentId;
    private String videoCoverImage;
    private String videoName;
    private Long duration;
    private Long publishTime;
    private Long playCount;
    private Long viewNum;
    /**
     * Kept as text, so any percent sign or rounding comes from whoever sets it; no arithmetic is
     * done on it here.
     */
    private String finishRate;
    private String forwardRate;
    /**
     * Assignment keeps the caller's list itself, so later changes to that list show through
     * getAvatarUrlList.
     */
    private List<String> avatarUrlList;

    public Long getMomentId() {
        return momentId;
    }

    /**
     * Returns this so setters chain, e.g. new
     * VideoStatisticsInfo().setMomentId(1L).setVideoName(name) gives back the same object with
     * both set.
     */
    public VideoStatisticsInfo setMomentId(Long momentId) {
        this.momentId = momentId;
        return this;
    }

    public String getVideoCoverImage() {
        return videoCoverImage;
    }

    public VideoStatisticsInfo setVideoCoverImage(String videoCoverImage) {
        this.videoCoverImage = videoCoverImage;
        return this;
    }

    public String getVideoName() {
        return videoName;
    }

    public VideoStatisticsInfo setVideoName(String videoName) {
        this.videoName = videoName;
        return this;
    }

    public Long getDuration() {
        return duration;
    }

    public VideoStatisticsInfo setDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public VideoStatisticsInfo setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
        return this;
    }

    public Long getPlayCount() {
        return playCount;
    }

    public VideoStatisticsInfo setPlayCount(Long playCount) {
        this.playCount = playCount;
        return this;
    }

    public Long getViewNum() {
        return viewNum;
    }

    public VideoStatisticsInfo setViewNum(Long viewNum) {
        this.viewNum = viewNum;
        return this;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public VideoStatisticsInfo setFinishRate(String finishRate) {
        this.finishRate = finishRate;
        return this;
    }

    public String getForwardRate() {
        return forwardRate;
    }

    public VideoStatisticsInfo setForwardRate(String forwardRate) {
        this.forwardRate = forwardRate;
        return this;
    }

    public List<String> getAvatarUrlList() {
        return avatarUrlList;
    }

    public VideoStatisticsInfo setAvatarUrlList(List<String> avatarUrlList) {
        this.avatarUrlList = avatarUrlList;
        return this;
    }
}
