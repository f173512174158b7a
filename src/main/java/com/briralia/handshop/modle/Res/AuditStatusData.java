/*
 * Holds the result of one review as read from JSON: its id, its time, two status codes and the
 * reason it failed. Unknown keys in the answer are skipped, and each setter returns the object
 * itself, so calls can be chained.
 */
package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuditStatusData implements Serializable {

    private String auditId;
    /**
     * This is a Long with no unit conversion here, and it is null when the answer has no time.
     */
    private Long auditTime;
    /**
     * The class keeps two separate codes, checkStatus and status, and reads or compares neither of
     * them.
     */
    private Integer checkStatus;
    private String failReason;
    private Integer status;

    /** The review's number, shown as text. */
    public String getAuditId() {
        return auditId;
    }

    public AuditStatusData setAuditId(String auditId) {
        this.auditId = auditId;
        return this;
    }

    public Long getAuditTime() {
        return auditTime;
    }

    public AuditStatusData setAuditTime(Long auditTime) {
        this.auditTime = auditTime;
        return this;
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public AuditStatusData setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
        return this;
    }

    public String getFailReason() {
        return failReason;
    }

    public AuditStatusData setFailReason(String failReason) {
        this.failReason = failReason;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public AuditStatusData setStatus(Integer status) {
        this.status = status;
        return this;
    }
}
