package com.briralia.handshop.modle.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveRecordInfo implements Serializable {

    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public LiveRecordInfo setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }
}
