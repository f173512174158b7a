package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientInfo implements Serializable {

    private Long orgId;

    public Long getOrgId() {
        return orgId;
    }

    public ClientInfo setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }
}
