/*
 * Describes a switch request for one live as a Jackson-mapped bean with chaining setters. It holds
 * the live being switched, the switch and media type codes, the chosen item with its own media
 * type, a video address and another live's id.
 */
package com.briralia.handshop.modle.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReqLiveSwitch implements Serializable {

    private Long liveId;
    /**
     * LiveSwitchResult has switchType and mediaType fields of the same names and types, but this
     * class does not link the two.
     */
    private Integer switchType;
    private Integer mediaType;
    /**
     * Kept as a string, unlike the Long live ids, so it is passed through without numeric parsing.
     */
    private String selectId;
    private Integer selectMediaType;
    private String videoUrl;
    private Long otherLiveId;

    public Long getLiveId() {
        return liveId;
    }

    public ReqLiveSwitch setLiveId(Long liveId) {
        this.liveId = liveId;
        return this;
    }

    public Integer getSwitchType() {
        return switchType;
    }

    public ReqLiveSwitch setSwitchType(Integer switchType) {
        this.switchType = switchType;
        return this;
    }

    public Integer getMediaType() {
        return mediaType;
    }

    public ReqLiveSwitch setMediaType(Integer mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public String getSelectId() {
        return selectId;
    }

    public ReqLiveSwitch setSelectId(String selectId) {
        this.selectId = selectId;
        return this;
    }

    public Integer getSelectMediaType() {
        return selectMediaType;
    }

    public ReqLiveSwitch setSelectMediaType(Integer selectMediaType) {
        this.selectMediaType = selectMediaType;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public ReqLiveSwitch setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public Long getOtherLiveId() {
        return otherLiveId;
    }

    /** The live relayed (another room's, or one of the user's own). */
    public ReqLiveSwitch setOtherLiveId(Long otherLiveId) {
        this.otherLiveId = otherLiveId;
        return this;
    }
}
