package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveNotifyInfo implements Serializable {

    private Long businessId;

    public Long getBusinessId() {
        return businessId;
    }

    public LiveNotifyInfo setBusinessId(Long businessId) {
        this.businessId = businessId;
        return this;
    }
}
