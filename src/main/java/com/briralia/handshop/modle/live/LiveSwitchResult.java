/*
 * Carries the answer to a live switch as a Jackson-mapped bean: the room's records together with
 * the switch and media type codes. Unknown JSON keys are dropped, and each setter returns the
 * object so calls can be chained.
 */
package com.briralia.handshop.modle.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/** The live room (its records, the switched one first) after a media switch. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveSwitchResult implements Serializable {

    /**
     * Kept in the order it was given; nothing here sorts or copies the list.
     */
    private List<LiveShopInfo> liveRecord;
    private Integer switchType;
    private Integer mediaType;

    public List<LiveShopInfo> getLiveRecord() {
        return liveRecord;
    }

    public LiveSwitchResult setLiveRecord(List<LiveShopInfo> liveRecord) {
        this.liveRecord = liveRecord;
        return this;
    }

    public Integer getSwitchType() {
        return switchType;
    }

    public LiveSwitchResult setSwitchType(Integer switchType) {
        this.switchType = switchType;
        return this;
    }

    public Integer getMediaType() {
        return mediaType;
    }

    public LiveSwitchResult setMediaType(Integer mediaType) {
        this.mediaType = mediaType;
        return this;
    }
}
