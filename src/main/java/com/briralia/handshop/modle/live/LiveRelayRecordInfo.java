package com.briralia.handshop.modle.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A shop that relayed a live room. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveRelayRecordInfo implements Serializable {

    private Long id;
    private Long orgId;
    private String orgName;
    private String logo;
    private Long liveId;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public LiveRelayRecordInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public LiveRelayRecordInfo setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public String getOrgName() {
        return orgName;
    }

    public LiveRelayRecordInfo setOrgName(String orgName) {
        this.orgName = orgName;
        return this;
    }

    public String getLogo() {
        return logo;
    }

    public LiveRelayRecordInfo setLogo(String logo) {
        this.logo = logo;
        return this;
    }

    public Long getLiveId() {
        return liveId;
    }

    public LiveRelayRecordInfo setLiveId(Long liveId) {
        this.liveId = liveId;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public LiveRelayRecordInfo setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }
}
