package com.briralia.handshop.modle.dynamic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** Review state of a moment share and syncs. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicCheckInfo implements Serializable {

    private Integer shareCheckStatus;
    private Integer synchOrgCheckStatus;
    private Integer synchTopOrgCheckStatus;
    private String failReason;
    private Long momentId;

    public Integer getShareCheckStatus() {
        return shareCheckStatus;
    }

    public DynamicCheckInfo setShareCheckStatus(Integer shareCheckStatus) {
        this.shareCheckStatus = shareCheckStatus;
        return this;
    }

    public Integer getSynchOrgCheckStatus() {
        return synchOrgCheckStatus;
    }

    public DynamicCheckInfo setSynchOrgCheckStatus(Integer synchOrgCheckStatus) {
        this.synchOrgCheckStatus = synchOrgCheckStatus;
        return this;
    }

    public Integer getSynchTopOrgCheckStatus() {
        return synchTopOrgCheckStatus;
    }

    public DynamicCheckInfo setSynchTopOrgCheckStatus(Integer synchTopOrgCheckStatus) {
        this.synchTopOrgCheckStatus = synchTopOrgCheckStatus;
        return this;
    }

    public String getFailReason() {
        return failReason;
    }

    public DynamicCheckInfo setFailReason(String failReason) {
        this.failReason = failReason;
        return this;
    }

    public Long getMomentId() {
        return momentId;
    }

    public DynamicCheckInfo setMomentId(Long momentId) {
        this.momentId = momentId;
        return this;
    }
}
