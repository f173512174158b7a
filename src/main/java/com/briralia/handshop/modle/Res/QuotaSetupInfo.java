package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** Which task quota settings are on (1) for the shop. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuotaSetupInfo implements Serializable {

    public QuotaSetupInfo() {
    }

    public QuotaSetupInfo(Integer orgQuota, Integer staffQuota, Integer groupQuota) {
        this.orgQuota = orgQuota;
        this.staffQuota = staffQuota;
        this.groupQuota = groupQuota;
    }

    private Integer orgQuota;
    private Integer staffQuota;
    private Integer groupQuota;

    public Integer getOrgQuota() {
        return orgQuota;
    }

    public QuotaSetupInfo setOrgQuota(Integer orgQuota) {
        this.orgQuota = orgQuota;
        return this;
    }

    public Integer getStaffQuota() {
        return staffQuota;
    }

    public QuotaSetupInfo setStaffQuota(Integer staffQuota) {
        this.staffQuota = staffQuota;
        return this;
    }

    public Integer getGroupQuota() {
        return groupQuota;
    }

    public QuotaSetupInfo setGroupQuota(Integer groupQuota) {
        this.groupQuota = groupQuota;
        return this;
    }
}
