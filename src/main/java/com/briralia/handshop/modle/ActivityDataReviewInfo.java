package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityDataReviewInfo implements Serializable {

    private Long activityOrgId;
    private Long userId;

    public Long getActivityOrgId() {
        return activityOrgId;
    }

    public ActivityDataReviewInfo setActivityOrgId(Long activityOrgId) {
        this.activityOrgId = activityOrgId;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public ActivityDataReviewInfo setUserId(Long userId) {
        this.userId = userId;
        return this;
    }
}
