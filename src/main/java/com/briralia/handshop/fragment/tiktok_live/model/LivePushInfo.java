/*
 * Carries a Douyin live's push details as Jackson reads them from JSON: the push url, the live's
 * Douyin id and type, the message group's ids, the recorded videos and the video-duration
 * condition. Each setter returns the object so setters can be chained. Every field is a boxed or
 * reference type, so a value missing from the JSON stays null.
 */
package com.briralia.handshop.fragment.tiktok_live.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import com.briralia.handshop.modle.live.LiveRecordInfo;
import java.util.List;

/**
 * JSON properties with no matching field are skipped rather than failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LivePushInfo implements Serializable {

    private String dyLiveId;
    /**
     * Paired with groupId as a message group's SDK app id and id, in the same nullable types that
     * LiveNoticeHelper.initIIM takes.
     */
    private Integer imSdkAppId;
    private String groupId;
    private Integer liveType;
    private String pushUrl;
    /**
     * Kept as raw text here, while LiveTemplate builds a TempPaster from its own flow fields.
     */
    private String tempPaster;
    private List<LiveRecordInfo> videoUrls;
    /** The minutes of video that 本场回放 needs. */
    private Integer videoDurationCondition;

    public String getDyLiveId() {
        return dyLiveId;
    }

    public LivePushInfo setDyLiveId(String dyLiveId) {
        this.dyLiveId = dyLiveId;
        return this;
    }

    public Integer getLiveType() {
        return liveType;
    }

    public LivePushInfo setLiveType(Integer liveType) {
        this.liveType = liveType;
        return this;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public LivePushInfo setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
        return this;
    }

    public String getTempPaster() {
        return tempPaster;
    }

    public LivePushInfo setTempPaster(String tempPaster) {
        this.tempPaster = tempPaster;
        return this;
    }

    public List<LiveRecordInfo> getVideoUrls() {
        return videoUrls;
    }

    public LivePushInfo setVideoUrls(List<LiveRecordInfo> videoUrls) {
        this.videoUrls = videoUrls;
        return this;
    }

    public Integer getVideoDurationCondition() {
        return videoDurationCondition;
    }

    public LivePushInfo setVideoDurationCondition(Integer videoDurationCondition) {
        this.videoDurationCondition = videoDurationCondition;
        return this;
    }

    public Integer getImSdkAppId() {
        return imSdkAppId;
    }

    public LivePushInfo setImSdkAppId(Integer imSdkAppId) {
        this.imSdkAppId = imSdkAppId;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public LivePushInfo setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }
}
