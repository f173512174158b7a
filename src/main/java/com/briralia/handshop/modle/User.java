/*
 * Holds the signed-in account as Jackson maps it from JSON, ignoring unknown properties, with
 * chainable setters for every field. Many switches arrive as Integer values, and the is* helpers
 * turn them into booleans that are true only for exactly 1, so null or any other value reads as
 * false. The role checks split roleType into staff, administrator and, for everything else
 * including null, boss. A static currentRoleType, shared by the whole process rather than by one
 * User, records the role signed in last and is set and read through setCurrentRloeType and
 * getCurrentRloeType.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import io.reactivex.Observable;
import java.io.Serializable;
import java.util.List;

/**
 * The signed-in account. roleType: 4 sales staff, 5 and 6 administrator, others merchant.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

    private Long id;
    private Long orgId;
    private Long loginOrgId;
    /**
     * Read by isStaff, isAdminClient and isBoss; e.g. 4 is staff, 5 or 6 is admin, and 1, 7 or
     * null all count as boss.
     */
    private Integer roleType;
    private String account;
    private String phone;
    private String token;
    private String orgName;
    private String logo;
    private String loginOrgName;
    private String loginOrgLogo;
    private LoginShopInfo loginShopInfo;
    private List<LoginShopInfo> loginShopList;
    private RoleInfo roleInfo;
    /**
     * This switch and the next four have is* helpers that return true only for 1.
     */
    private Integer headquartersShop;
    private Integer firstHeadquarters;
    private Integer largeAreaAdmin;
    private Integer onlyStaff;
    private Integer openPay;
    /**
     * From here on only enableAppointment has a helper (showReserve); the rest are returned as raw
     * boxed values or Strings that may be null.
     */
    private Integer twoDistrSwitch;
    private Integer staffAiLiveAuth;
    private Integer orgBusinessType;
    private Integer mallTrusteeship;
    private String autoPlanRule;
    private Integer ipTextPromote;
    private Integer imageTextPromote;
    private Long followSubjectId;
    private Integer enableDyMmallAutoSend;
    private Integer enableAiLive;
    private Integer dyPublishModel;
    private String altPopularizeText;
    private Integer enableAppointment;
    private Long createTime;

    public Long getId() {
        return id;
    }

    /**
     * Returns this, like every User setter, so fields can be set in one chain such as new
     * User().setId(1L).setRoleType(4).
     */
    public User setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public User setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Long getLoginOrgId() {
        return loginOrgId;
    }

    public User setLoginOrgId(Long loginOrgId) {
        this.loginOrgId = loginOrgId;
        return this;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public User setRoleType(Integer roleType) {
        this.roleType = roleType;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public User setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public User setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getToken() {
        return token;
    }

    public User setToken(String token) {
        this.token = token;
        return this;
    }

    public String getOrgName() {
        return orgName;
    }

    public User setOrgName(String orgName) {
        this.orgName = orgName;
        return this;
    }

    public String getLogo() {
        return logo;
    }

    public User setLogo(String logo) {
        this.logo = logo;
        return this;
    }

    public String getLoginOrgName() {
        return loginOrgName;
    }

    public User setLoginOrgName(String loginOrgName) {
        this.loginOrgName = loginOrgName;
        return this;
    }

    public String getLoginOrgLogo() {
        return loginOrgLogo;
    }

    public User setLoginOrgLogo(String loginOrgLogo) {
        this.loginOrgLogo = loginOrgLogo;
        return this;
    }

    public LoginShopInfo getLoginShopInfo() {
        return loginShopInfo;
    }

    public User setLoginShopInfo(LoginShopInfo loginShopInfo) {
        this.loginShopInfo = loginShopInfo;
        return this;
    }

    public List<LoginShopInfo> getLoginShopList() {
        return loginShopList;
    }

    public User setLoginShopList(List<LoginShopInfo> loginShopList) {
        this.loginShopList = loginShopList;
        return this;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public User setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        return this;
    }

    public Integer getHeadquartersShop() {
        return headquartersShop;
    }

    public User setHeadquartersShop(Integer headquartersShop) {
        this.headquartersShop = headquartersShop;
        return this;
    }

    public Integer getFirstHeadquarters() {
        return firstHeadquarters;
    }

    public User setFirstHeadquarters(Integer firstHeadquarters) {
        this.firstHeadquarters = firstHeadquarters;
        return this;
    }

    public Integer getLargeAreaAdmin() {
        return largeAreaAdmin;
    }

    public User setLargeAreaAdmin(Integer largeAreaAdmin) {
        this.largeAreaAdmin = largeAreaAdmin;
        return this;
    }

    public Integer getOnlyStaff() {
        return onlyStaff;
    }

    public User setOnlyStaff(Integer onlyStaff) {
        this.onlyStaff = onlyStaff;
        return this;
    }

    public Integer getOpenPay() {
        return openPay;
    }

    public User setOpenPay(Integer openPay) {
        this.openPay = openPay;
        return this;
    }

    public Integer getTwoDistrSwitch() {
        return twoDistrSwitch;
    }

    public User setTwoDistrSwitch(Integer twoDistrSwitch) {
        this.twoDistrSwitch = twoDistrSwitch;
        return this;
    }

    public Integer getStaffAiLiveAuth() {
        return staffAiLiveAuth;
    }

    public User setStaffAiLiveAuth(Integer staffAiLiveAuth) {
        this.staffAiLiveAuth = staffAiLiveAuth;
        return this;
    }

    public Integer getOrgBusinessType() {
        return orgBusinessType;
    }

    public User setOrgBusinessType(Integer orgBusinessType) {
        this.orgBusinessType = orgBusinessType;
        return this;
    }

    public Integer getMallTrusteeship() {
        return mallTrusteeship;
    }

    public User setMallTrusteeship(Integer mallTrusteeship) {
        this.mallTrusteeship = mallTrusteeship;
        return this;
    }

    public String getAutoPlanRule() {
        return autoPlanRule;
    }

    public User setAutoPlanRule(String autoPlanRule) {
        this.autoPlanRule = autoPlanRule;
        return this;
    }

    public Integer getIpTextPromote() {
        return ipTextPromote;
    }

    public User setIpTextPromote(Integer ipTextPromote) {
        this.ipTextPromote = ipTextPromote;
        return this;
    }

    public Integer getImageTextPromote() {
        return imageTextPromote;
    }

    public User setImageTextPromote(Integer imageTextPromote) {
        this.imageTextPromote = imageTextPromote;
        return this;
    }

    public Long getFollowSubjectId() {
        return followSubjectId;
    }

    public User setFollowSubjectId(Long followSubjectId) {
        this.followSubjectId = followSubjectId;
        return this;
    }

    public Integer getEnableDyMmallAutoSend() {
        return enableDyMmallAutoSend;
    }

    public User setEnableDyMmallAutoSend(Integer enableDyMmallAutoSend) {
        this.enableDyMmallAutoSend = enableDyMmallAutoSend;
        return this;
    }

    public Integer getEnableAiLive() {
        return enableAiLive;
    }

    public User setEnableAiLive(Integer enableAiLive) {
        this.enableAiLive = enableAiLive;
        return this;
    }

    public Integer getDyPublishModel() {
        return dyPublishModel;
    }

    public User setDyPublishModel(Integer dyPublishModel) {
        this.dyPublishModel = dyPublishModel;
        return this;
    }

    public String getAltPopularizeText() {
        return altPopularizeText;
    }

    public User setAltPopularizeText(String altPopularizeText) {
        this.altPopularizeText = altPopularizeText;
        return this;
    }

    public Integer getEnableAppointment() {
        return enableAppointment;
    }

    public User setEnableAppointment(Integer enableAppointment) {
        this.enableAppointment = enableAppointment;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public User setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * The staff role value; isStaff compares against it, while the admin values 5 and 6 are
     * written inline in isAdminClient.
     */
    public static final int ROLE_STAFF = 4;

    /**
     * Static, so one value serves every User instance; being static it is neither part of a User's
     * Java serialization nor a JSON property, and it stays null until setCurrentRloeType is
     * called.
     */
    private static Integer currentRoleType;

    /** Whether a role is an administrator's (5 or 6). */
    public static boolean isAdminClient(Integer roleType) {
        // The null check comes first so the unboxing in roleType == 5 never sees null; e.g. null
        // gives false, 6 gives true, 4 gives false.
        return roleType != null && (roleType == 5 || roleType == 6);
    }

    /** The role of the account signed in last, as text (null when none is known). */
    public static String getCurrentRloeType() {
        // The explicit null check matters: String.valueOf on a null Integer would give the text
        // "null", whereas this returns null; 4 becomes "4".
        return currentRoleType == null ? null : String.valueOf(currentRoleType);
    }

    public static void setCurrentRloeType(Integer roleType) {
        // Only this call changes the shared role; setRoleType on a User instance leaves it
        // untouched, and this call does not touch any instance, so updating one does not update
        // the other.
        currentRoleType = roleType;
    }

    public boolean isAdminClient() {
        // Instance form of the static check, applied to this account's roleType.
        return isAdminClient(roleType);
    }

    public boolean isStaff() {
        // Comparing the Integer with the int constant unboxes it, so the check is by value; the
        // null guard keeps that unboxing from throwing.
        return roleType != null && roleType == ROLE_STAFF;
    }

    public boolean isBoss() {
        // Defined as neither staff nor admin, so a null or unknown roleType counts as boss.
        return !isStaff() && !isAdminClient();
    }

    public boolean isHeadquartersShop() {
        // True only for exactly 1; null, 0 or 2 all give false. The four helpers below follow the
        // same pattern.
        return headquartersShop != null && headquartersShop == 1;
    }

    public boolean isFirstHeadquarters() {
        return firstHeadquarters != null && firstHeadquarters == 1;
    }

    public boolean isLargeAreaAdmin() {
        return largeAreaAdmin != null && largeAreaAdmin == 1;
    }

    public boolean isOnlyStaff() {
        return onlyStaff != null && onlyStaff == 1;
    }

    public boolean isOpenPay() {
        return openPay != null && openPay == 1;
    }

    /** Whether the shop has client reservation on (enableAppointment 1). */
    public Observable<Boolean> showReserve() {
        // Observable.just captures the value when showReserve is called and emits it once before
        // completing, so a later change to enableAppointment does not reach an Observable already
        // created; null gives false.
        return Observable.just(enableAppointment != null && enableAppointment == 1);
    }

    /** The role an account has in a shop. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RoleInfo implements Serializable {
        /**
         * RoleInfo keeps its own roleType, separate from User.roleType; the role helpers of User
         * read only the outer field.
         */
        private Integer roleType;
        private String roleName;

        public Integer getRoleType() {
            return roleType;
        }

        public RoleInfo setRoleType(Integer roleType) {
            this.roleType = roleType;
            return this;
        }

        public String getRoleName() {
            return roleName;
        }

        public RoleInfo setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }
    }

}
