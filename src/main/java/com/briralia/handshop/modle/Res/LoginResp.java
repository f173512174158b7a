/*
 * Holds what the server returns for a sign-in, read from JSON, and turns it into the app's User
 * through toUser. Most fields have getter and setter pairs that return the object for chaining.
 * toUser copies the fields across one by one, falls back to orgId when no separate login org is
 * given, and also sets the current role type kept on the User class. isNewUser is not passed to
 * User, so it is only available here.
 */
package com.briralia.handshop.modle.Res;

import com.briralia.handshop.modle.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** The answer to a sign-in: the token and the account it opened. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResp implements Serializable {

    private String token;
    private String orgAccount;
    /**
     * toUser does not copy this field into User, so callers that need it must read it from here.
     */
    private Integer isNewUser;
    private Long id;
    private Long orgId;
    /**
     * This may be null in the answer, and toUser then uses orgId in its place.
     */
    private Long loginOrgId;
    private Integer roleType;
    private String phone;
    private String orgName;
    private String loginOrgName;
    private String logo;
    /**
     * The field has a setter but no getter in this class, so toUser is the only place here that
     * reads it.
     */
    private String altPopularizeText;
    private Long createTime;
    /** The role and the shop of an account that acts for a shop (an administrator's). */
    private User.RoleInfo roleInfo;
    /**
     * toUser passes the signed-in shop to User.setLoginShopInfo.
     */
    private com.briralia.handshop.modle.LoginShopInfo loginShopInfo;
    /** The shops the account can sign in to. */
    private java.util.List<com.briralia.handshop.modle.LoginShopInfo> loginShopList;
    private String autoPlanRule;
    /** The org is a headquarters shop, and the first (top) headquarters: 1 yes. */
    private Integer headquartersShop;
    private Integer firstHeadquarters;

    public String getToken() {
        return token;
    }

    public LoginResp setToken(String token) {
        this.token = token;
        return this;
    }

    public String getOrgAccount() {
        return orgAccount;
    }

    public LoginResp setOrgAccount(String orgAccount) {
        this.orgAccount = orgAccount;
        return this;
    }

    public Integer getIsNewUser() {
        return isNewUser;
    }

    public LoginResp setIsNewUser(Integer isNewUser) {
        this.isNewUser = isNewUser;
        return this;
    }

    public Long getId() {
        return id;
    }

    public LoginResp setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public LoginResp setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Long getLoginOrgId() {
        return loginOrgId;
    }

    public LoginResp setLoginOrgId(Long loginOrgId) {
        this.loginOrgId = loginOrgId;
        return this;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public LoginResp setRoleType(Integer roleType) {
        this.roleType = roleType;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public LoginResp setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getOrgName() {
        return orgName;
    }

    public LoginResp setOrgName(String orgName) {
        this.orgName = orgName;
        return this;
    }

    public String getLoginOrgName() {
        return loginOrgName;
    }

    public LoginResp setLoginOrgName(String loginOrgName) {
        this.loginOrgName = loginOrgName;
        return this;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * This is the only accessor for altPopularizeText, and Jackson fills the field through it when
     * reading the answer.
     */
    public LoginResp setAltPopularizeText(String altPopularizeText) {
        this.altPopularizeText = altPopularizeText;
        return this;
    }

    public LoginResp setLogo(String logo) {
        this.logo = logo;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public LoginResp setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public User.RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public LoginResp setRoleInfo(User.RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        return this;
    }

    public com.briralia.handshop.modle.LoginShopInfo getLoginShopInfo() {
        return loginShopInfo;
    }

    public LoginResp setLoginShopInfo(com.briralia.handshop.modle.LoginShopInfo loginShopInfo) {
        this.loginShopInfo = loginShopInfo;
        return this;
    }

    public java.util.List<com.briralia.handshop.modle.LoginShopInfo> getLoginShopList() {
        return loginShopList;
    }

    public LoginResp setLoginShopList(java.util.List<com.briralia.handshop.modle.LoginShopInfo> loginShopList) {
        this.loginShopList = loginShopList;
        return this;
    }

    public String getAutoPlanRule() {
        return autoPlanRule;
    }

    public LoginResp setAutoPlanRule(String autoPlanRule) {
        this.autoPlanRule = autoPlanRule;
        return this;
    }

    public Integer getHeadquartersShop() {
        return headquartersShop;
    }

    public LoginResp setHeadquartersShop(Integer headquartersShop) {
        this.headquartersShop = headquartersShop;
        return this;
    }

    public Integer getFirstHeadquarters() {
        return firstHeadquarters;
    }

    public LoginResp setFirstHeadquarters(Integer firstHeadquarters) {
        this.firstHeadquarters = firstHeadquarters;
        return this;
    }

    /** The signed-in account as the app keeps it. */
    public User toUser() {
        // Each call creates a new User and then sets its fields in turn from this answer.
        User user = new User();
        user.setId(id);
        user.setOrgId(orgId);
        // Falls back to orgId when the answer has no loginOrgId. For example, orgId 12 with
        // loginOrgId null gives a User whose loginOrgId is 12.
        user.setLoginOrgId(loginOrgId == null ? orgId : loginOrgId);
        user.setRoleType(roleType);
        // The account name is called orgAccount here but account on User.
        user.setAccount(orgAccount);
        user.setPhone(phone);
        user.setToken(token);
        user.setOrgName(orgName);
        user.setLoginOrgName(loginOrgName);
        user.setLogo(logo);
        user.setAltPopularizeText(altPopularizeText);
        user.setCreateTime(createTime);
        user.setRoleInfo(roleInfo);
        user.setLoginShopInfo(loginShopInfo);
        user.setLoginShopList(loginShopList);
        user.setAutoPlanRule(autoPlanRule);
        user.setHeadquartersShop(headquartersShop);
        user.setFirstHeadquarters(firstHeadquarters);
        // This is a static call, so it sets the role type kept on the User class itself, not on
        // the returned user. Calling toUser therefore has this effect even if its result is
        // discarded.
        User.setCurrentRloeType(roleType);
        return user;
    }

}
