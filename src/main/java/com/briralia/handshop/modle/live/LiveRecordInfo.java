/*
 * A recorded video as read from JSON, with its URL and its length; setters return this so both can
 * be set in one chain.
 */
package com.briralia.handshop.modle.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveRecordInfo implements Serializable {

    private String videoUrl;
    /** The video's length in seconds. */
    private Integer duration;

    /**
     * An Integer, so a missing length is null rather than 0, and callers that unbox it must check
     * first.
     */
    public Integer getDuration() {
        return duration;
    }

    public LiveRecordInfo setDuration(Integer duration) {
        this.duration = duration;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public LiveRecordInfo setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }
}
