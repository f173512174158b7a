package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpreadShopInfo implements Serializable {

    private Long groupId;
    private String orgInfo;
    private String shareVideoUrl;

    public Long getGroupId() {
        return groupId;
    }

    public SpreadShopInfo setGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getOrgInfo() {
        return orgInfo;
    }

    public SpreadShopInfo setOrgInfo(String orgInfo) {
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
}
