/*
 * Holds a live template as Jackson reads it: the live's Douyin id, its push url and three flow
 * fields, which getTempPaster combines into a sticker layout. Unknown JSON properties are skipped,
 * and setters return the object so they can be chained.
 */
package com.briralia.handshop.fragment.tiktok_live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveTemplate implements Serializable {

    /**
     * A Long here, while LivePushInfo keeps dyLiveId as a String.
     */
    private Long dyLiveId;
    private String flowLevel;
    private String flowSticker;
    private String flowStickerSet;
    private String pushUrl;

    public Long getDyLiveId() {
        return dyLiveId;
    }

    public LiveTemplate setDyLiveId(Long dyLiveId) {
        this.dyLiveId = dyLiveId;
        return this;
    }

    public String getFlowLevel() {
        return flowLevel;
    }

    public LiveTemplate setFlowLevel(String flowLevel) {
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

    /**
     * The sticker layout that the flow fields describe (layers, position and size, sticker url);
     * null while any of them is missing.
     */
    @JsonIgnore
    public TempPaster getTempPaster() {
        // No parse is tried unless all three strings are non-null, so callers must handle a null
        // result.
        if (flowLevel == null || flowSticker == null || flowStickerSet == null) {
            return null;
        }
        // The arguments go in the order level, set, sticker, which is not the order the fields are
        // declared in.
        return TempPaster.Companion.jsonParse(flowLevel, flowStickerSet, flowSticker);
    }
}
