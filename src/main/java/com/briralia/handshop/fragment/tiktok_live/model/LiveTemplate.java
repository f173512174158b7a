package com.briralia.handshop.fragment.tiktok_live.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveTemplate implements Serializable {

    private Long dyLiveId;
    private Integer flowLevel;
    private String flowSticker;
    private String flowStickerSet;
    private String pushUrl;
    private String tempPaster;

    public Long getDyLiveId() {
        return dyLiveId;
    }

    public LiveTemplate setDyLiveId(Long dyLiveId) {
        this.dyLiveId = dyLiveId;
        return this;
    }

    public Integer getFlowLevel() {
        return flowLevel;
    }

    public LiveTemplate setFlowLevel(Integer flowLevel) {
        this.flowLevel = flowLevel;
        return this;
    }

    public String getFlowSticker() {
        return flowSticker;
    }

    public LiveTemplate setFlowSticker(String flowSticker) {
        this.flowSticker = flowSticker;
        return this;
    }

    public String getFlowStickerSet() {
        return flowStickerSet;
    }

    public LiveTemplate setFlowStickerSet(String flowStickerSet) {
        this.flowStickerSet = flowStickerSet;
        return this;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public LiveTemplate setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
        return this;
    }

    public String getTempPaster() {
        return tempPaster;
    }

    public LiveTemplate setTempPaster(String tempPaster) {
        this.tempPaster = tempPaster;
        return this;
    }
}
