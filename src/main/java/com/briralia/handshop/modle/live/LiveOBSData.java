/*
 * An OBS push address for a live room as read from JSON: the server and stream name, an expiry
 * time, the push state cbStatus and the live it belongs to, nested as a LiveShopInfo. Setters
 * return this.
 */
package com.briralia.handshop.modle.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A live room OBS push address and its state (cbStatus 1 pushing). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveOBSData implements Serializable {

    /**
     * A primitive int, so a missing cbStatus reads as 0, which is not the pushing value 1.
     */
    private int cbStatus;
    /**
     * A primitive long, so a missing expiry reads as 0.
     */
    private long expireTime;
    private String server;
    private String steamName;
    private LiveShopInfo liveRecord;

    public int getCbStatus() {
        return cbStatus;
    }

    public LiveOBSData setCbStatus(int cbStatus) {
        this.cbStatus = cbStatus;
        return this;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public LiveOBSData setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public String getServer() {
        return server;
    }

    public LiveOBSData setServer(String server) {
        this.server = server;
        return this;
    }

    public String getSteamName() {
        return steamName;
    }

    public LiveOBSData setSteamName(String steamName) {
        this.steamName = steamName;
        return this;
    }

    public LiveShopInfo getLiveRecord() {
        return liveRecord;
    }

    public LiveOBSData setLiveRecord(LiveShopInfo liveRecord) {
        this.liveRecord = liveRecord;
        return this;
    }
}
