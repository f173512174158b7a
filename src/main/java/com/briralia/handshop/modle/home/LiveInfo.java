package com.briralia.handshop.modle.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveInfo implements Serializable {

    private Long id;
    private Long orgId;
    private Long orgWatchedTime;
    private Integer pepoleNum;

    public Long getId() {
        return id;
    }

    public LiveInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public LiveInfo setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Long getOrgWatchedTime() {
        return orgWatchedTime;
    }

    public LiveInfo setOrgWatchedTime(Long orgWatchedTime) {
        this.orgWatchedTime = orgWatchedTime;
        return this;
    }

    public Integer getPepoleNum() {
        return pepoleNum;
    }

    public LiveInfo setPepoleNum(Integer pepoleNum) {
        this.pepoleNum = pepoleNum;
        return this;
    }
}
