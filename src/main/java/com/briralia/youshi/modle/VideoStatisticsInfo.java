package com.briralia.youshi.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoStatisticsInfo implements Serializable {

    private Long momentId;

    public Long getMomentId() {
        return momentId;
    }

    public VideoStatisticsInfo setMomentId(Long momentId) {
        this.momentId = momentId;
        return this;
    }
}
