/*
 * Describes one staff member or account as Jackson reads it from a response: names, role, group,
 * images, a creation time and several counts and amounts. Setters return this, letting values be
 * chained, and the single boolean flag gets its own JSON key mapping.
 */
package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * Keys with no matching field are skipped, so the server may send more than this class models.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffInfo implements Serializable {

    private Long createTime;
    /**
     * customNum, inviteShopNum, orderNum, promoteNum, staffNum and visitNum are boxed Integers and
     * earnCommission and orderAmount are Long; none has a default, so each is null until the JSON
     * or a setter gives it.
     */
    private Integer customNum;
    private Long earnCommission;
    private String groupName;
    private Integer inviteShopNum;
    /**
     * Primitive boolean: an absent or null isStaff key reads as false, never null.
     */
    private boolean isStaff;
    private Long orderAmount;
    private Integer orderNum;
    private Integer promoteNum;
    private String roleName;
    private String staffHeadImg;
    private String staffIcon;
    private String staffName;
    private Integer staffNum;
    private Integer visitNum;

    public Long getCreateTime() {
        return createTime;
    }

    public StaffInfo setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public Integer getCustomNum() {
        return customNum;
    }

    public StaffInfo setCustomNum(Integer customNum) {
        this.customNum = customNum;
        return this;
    }

    public Long getEarnCommission() {
        return earnCommission;
    }

    public StaffInfo setEarnCommission(Long earnCommission) {
        this.earnCommission = earnCommission;
        return this;
    }

    public String getGroupName() {
        return groupName;
    }

    public StaffInfo setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public Integer getInviteShopNum() {
        return inviteShopNum;
    }

    public StaffInfo setInviteShopNum(Integer inviteShopNum) {
        this.inviteShopNum = inviteShopNum;
        return this;
    }

    /**
     * Without this, Jackson would name the property staff after the is prefix of isStaff(); the
     * annotation keeps the JSON key isStaff, and setStaff below belongs to the same property, so
     * reading and writing use one key.
     */
    @JsonProperty("isStaff")
    public boolean isStaff() {
        return isStaff;
    }

    public StaffInfo setStaff(boolean isStaff) {
        this.isStaff = isStaff;
        return this;
    }

    public Long getOrderAmount() {
        return orderAmount;
    }

    public StaffInfo setOrderAmount(Long orderAmount) {
        this.orderAmount = orderAmount;
        return this;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public StaffInfo setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
        return this;
    }

    public Integer getPromoteNum() {
        return promoteNum;
    }

    public StaffInfo setPromoteNum(Integer promoteNum) {
        this.promoteNum = promoteNum;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public StaffInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getStaffHeadImg() {
        return staffHeadImg;
    }

    public StaffInfo setStaffHeadImg(String staffHeadImg) {
        this.staffHeadImg = staffHeadImg;
        return this;
    }

    public String getStaffIcon() {
        return staffIcon;
    }

    public StaffInfo setStaffIcon(String staffIcon) {
        this.staffIcon = staffIcon;
        return this;
    }

    public String getStaffName() {
        return staffName;
    }

    public StaffInfo setStaffName(String staffName) {
        this.staffName = staffName;
        return this;
    }

    public Integer getStaffNum() {
        return staffNum;
    }

    public StaffInfo setStaffNum(Integer staffNum) {
        this.staffNum = staffNum;
        return this;
    }

    public Integer getVisitNum() {
        return visitNum;
    }

    public StaffInfo setVisitNum(Integer visitNum) {
        this.visitNum = visitNum;
        return this;
    }
}
