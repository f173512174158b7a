/*
 * Jackson-bound model of one row in an operating commission list: the amount, when it was granted,
 * when it is released from freezing and the staff organisation it belongs to. Setters return this
 * for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OperatingCommissionListResp implements Serializable {

    /**
     * Boxed, so a row with no amount keeps null; format it with a null check.
     */
    private Long commission;
    /**
     * Both grantTime and unfreezeTime are Long and null when the answer leaves them out.
     */
    private Long grantTime;
    private Long id;
    private String staffOrgName;
    private Long unfreezeTime;

    public Long getCommission() {
        return commission;
    }

    public OperatingCommissionListResp setCommission(Long commission) {
        this.commission = commission;
        return this;
    }

    public Long getGrantTime() {
        return grantTime;
    }

    public OperatingCommissionListResp setGrantTime(Long grantTime) {
        this.grantTime = grantTime;
        return this;
    }

    public Long getId() {
        return id;
    }

    public OperatingCommissionListResp setId(Long id) {
        this.id = id;
        return this;
    }

    public String getStaffOrgName() {
        return staffOrgName;
    }

    public OperatingCommissionListResp setStaffOrgName(String staffOrgName) {
        this.staffOrgName = staffOrgName;
        return this;
    }

    public Long getUnfreezeTime() {
        return unfreezeTime;
    }

    public OperatingCommissionListResp setUnfreezeTime(Long unfreezeTime) {
        this.unfreezeTime = unfreezeTime;
        return this;
    }
}
