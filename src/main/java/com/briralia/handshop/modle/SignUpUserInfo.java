package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SignUpUserInfo implements Serializable {

    private Long activityOrgId;
    private Long userId;

    public Long getActivityOrgId() {
        return activityOrgId;
    }

    public SignUpUserInfo setActivityOrgId(Long activityOrgId) {
        this.activityOrgId = activityOrgId;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public SignUpUserInfo setUserId(Long userId) {
        this.userId = userId;
        return this;
    }
}
