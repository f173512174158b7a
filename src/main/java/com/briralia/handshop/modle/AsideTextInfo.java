/*
 * Holds one piece of aside text with the start and end time that bound it; setters return this for
 * chaining and unknown JSON keys are skipped.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AsideTextInfo implements Serializable {

    /**
     * Both times are boxed Longs and may be null, and nothing here checks that startTime comes
     * before endTime.
     */
    private Long endTime;
    private Long startTime;
    private String text;

    public Long getEndTime() {
        return endTime;
    }

    public AsideTextInfo setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public Long getStartTime() {
        return startTime;
    }

    public AsideTextInfo setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getText() {
        return text;
    }

    public AsideTextInfo setText(String text) {
        this.text = text;
        return this;
    }
}
