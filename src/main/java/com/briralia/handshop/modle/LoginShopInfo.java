/*
 * Read from JSON with unknown keys ignored. It holds the boss shop's id, logo and name, the role
 * last used, this shop's name, a headquarters flag, a role type and three account-kind flags. The
 * three account flags have getters but no setters, so other code can read them but not change
 * them. The other setters chain.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** A shop the account may sign in to, and its role there. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginShopInfo implements Serializable {

    private Long bossOrgId;
    private String bossOrgLogo;
    private String bossOrgName;
    /**
     * The role last used in this shop; null when the JSON has none.
     */
    private User.RoleInfo lastUseRoleInfo;
    private String orgName;
    private boolean isHeadquarters;
    private Integer isStaffAccount;
    private Integer isReceptionAccount;
    private Integer isOrgAccount;
    /**
     * Boxed, so null when absent; check for null before unboxing it.
     */
    private Integer roleType;

    public Long getBossOrgId() {
        return bossOrgId;
    }

    public LoginShopInfo setBossOrgId(Long bossOrgId) {
        this.bossOrgId = bossOrgId;
        return this;
    }

    public String getBossOrgLogo() {
        return bossOrgLogo;
    }

    public LoginShopInfo setBossOrgLogo(String bossOrgLogo) {
        this.bossOrgLogo = bossOrgLogo;
        return this;
    }

    public String getBossOrgName() {
        return bossOrgName;
    }

    public LoginShopInfo setBossOrgName(String bossOrgName) {
        this.bossOrgName = bossOrgName;
        return this;
    }

    public User.RoleInfo getLastUseRoleInfo() {
        return lastUseRoleInfo;
    }

    public LoginShopInfo setLastUseRoleInfo(User.RoleInfo lastUseRoleInfo) {
        this.lastUseRoleInfo = lastUseRoleInfo;
        return this;
    }

    public String getOrgName() {
        return orgName;
    }

    public LoginShopInfo setOrgName(String orgName) {
        this.orgName = orgName;
        return this;
    }

    /**
     * Keeps the JSON key "isHeadquarters" instead of Jackson's default "headquarters".
     */
    @JsonProperty("isHeadquarters")
    public boolean isHeadquarters() {
        return isHeadquarters;
    }

    public LoginShopInfo setHeadquarters(boolean isHeadquarters) {
        this.isHeadquarters = isHeadquarters;
        return this;
    }

    /** 1 when the account is a staff member of this shop. */
    public Integer getIsStaffAccount() {
        // Boxed and null when absent, so compare it to 1 with equals, or check for null, instead
        // of unboxing it.
        return isStaffAccount;
    }

    /** 1 when the account is this shop's reception (customer service) account. */
    public Integer getIsReceptionAccount() {
        return isReceptionAccount;
    }

    /** 1 when the account is this shop's own (org) account. */
    public Integer getIsOrgAccount() {
        return isOrgAccount;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public LoginShopInfo setRoleType(Integer roleType) {
        this.roleType = roleType;
        return this;
    }
}
