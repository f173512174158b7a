package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A shop the staff member promotes for (a boss shop), with its org info. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpreadShopInfo implements Serializable {

    private Long groupId;
    private OrgInfo orgInfo;
    private String shareVideoUrl;
    private Integer newTaskStatus;

    public Long getGroupId() {
        return groupId;
    }

    public SpreadShopInfo setGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public SpreadShopInfo setOrgInfo(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
        return this;
    }

    public String getShareVideoUrl() {
        return shareVideoUrl;
    }

    public SpreadShopInfo setShareVideoUrl(String shareVideoUrl) {
        this.shareVideoUrl = shareVideoUrl;
        return this;
    }

    public Integer getNewTaskStatus() {
        return newTaskStatus;
    }

    public SpreadShopInfo setNewTaskStatus(Integer newTaskStatus) {
        this.newTaskStatus = newTaskStatus;
        return this;
    }
}
