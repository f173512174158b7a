package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A shop (customer) an account brought in, with its figures. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientInfo implements Serializable {

    private Long orgId;
    private String orgName;
    private Long staffNum;
    private Long customerNum;
    private Long orderNum;
    /** Whether the shop has opened its own payments. */
    private Boolean openPay;
    /** Whether the shop has its own mini program. */
    private Boolean openSmallProgram;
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

    public Long getStaffNum() {
        return staffNum;
    }

    public Long getCustomerNum() {
        return customerNum;
    }

    public Long getOrderNum() {
        return orderNum;
    }

    public Boolean getOpenPay() {
        return openPay;
    }

    public Boolean getOpenSmallProgram() {
        return openSmallProgram;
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
