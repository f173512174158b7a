package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientInfo implements Serializable {

    private Long orgId;
    private String orgName;
    private String avatarImg;

    public Long getOrgId() {
        return orgId;
    }

    public ClientInfo setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    /** The shop's name. */
    public String getOrgName() {
        return orgName;
    }

    public ClientInfo setOrgName(String orgName) {
        this.orgName = orgName;
        return this;
    }

    /** The shop's avatar picture. */
    public String getAvatarImg() {
        return avatarImg;
    }

    public ClientInfo setAvatarImg(String avatarImg) {
        this.avatarImg = avatarImg;
        return this;
    }
}
