package com.briralia.handshop.release_moment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BossStoreData implements Serializable {

    private Long orgId;
    private Integer staffMeMaterialShow;

    public Long getOrgId() {
        return orgId;
    }

    public BossStoreData setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Integer getStaffMeMaterialShow() {
        return staffMeMaterialShow;
    }

    public BossStoreData setStaffMeMaterialShow(Integer staffMeMaterialShow) {
        this.staffMeMaterialShow = staffMeMaterialShow;
        return this;
    }
}
