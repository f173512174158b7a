/*
 * Holds one coupon record: the coupon's name, amount and validity window from beginTime to
 * endTime, and the owner's user id, names, avatar and phone. It also records how and where the
 * coupon was used, through useTime, useOrgName and useRemark, plus a source and several times.
 * Every field is a boxed number or a String, so any value missing from the JSON stays null.
 * Setters return this for chaining, and unknown JSON keys are skipped.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponData implements Serializable {

    /**
     * A Long with no unit stated in this class; nothing checks that it is set or positive.
     */
    private Long amount;
    /**
     * phone and phoneWithOutEmpty are separate strings and neither is derived from the other here,
     * so a caller must read whichever one the source fills.
     */
    private String phone;
    /**
     * beginTime and endTime are stored as they come; nothing checks that either is set or that
     * beginTime comes before endTime.
     */
    private Long beginTime;
    private Long endTime;

    private String couponName;
    private Long couponOrgId;
    /**
     * createTime, time and useTime are three independent Longs; none is computed from another in
     * this class.
     */
    private Long createTime;
    private Long id;
    private String nickName;
    private String phoneWithOutEmpty;
    private String source;
    private Long time;
    private String useOrgName;
    private String useRemark;
    private Long useTime;
    private String userAvatarUrl;
    private Long userId;
    private String userName;

    public String getCouponName() {
        return couponName;
    }

    public CouponData setCouponName(String couponName) {
        this.couponName = couponName;
        return this;
    }

    public Long getCouponOrgId() {
        return couponOrgId;
    }

    public CouponData setCouponOrgId(Long couponOrgId) {
        this.couponOrgId = couponOrgId;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public CouponData setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public Long getId() {
        return id;
    }

    public CouponData setId(Long id) {
        this.id = id;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public CouponData setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getPhoneWithOutEmpty() {
        return phoneWithOutEmpty;
    }

    public CouponData setPhoneWithOutEmpty(String phoneWithOutEmpty) {
        this.phoneWithOutEmpty = phoneWithOutEmpty;
        return this;
    }

    public String getSource() {
        return source;
    }

    public CouponData setSource(String source) {
        this.source = source;
        return this;
    }

    public Long getTime() {
        return time;
    }

    public CouponData setTime(Long time) {
        this.time = time;
        return this;
    }

    public String getUseOrgName() {
        return useOrgName;
    }

    public CouponData setUseOrgName(String useOrgName) {
        this.useOrgName = useOrgName;
        return this;
    }

    public String getUseRemark() {
        return useRemark;
    }

    public CouponData setUseRemark(String useRemark) {
        this.useRemark = useRemark;
        return this;
    }

    public Long getUseTime() {
        return useTime;
    }

    public CouponData setUseTime(Long useTime) {
        this.useTime = useTime;
        return this;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public CouponData setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public CouponData setUserId(Long userId) {
        this.userId = userId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public CouponData setUserName(String userName) {
        this.userName = userName;
        return this;
    }
    /**
     * These accessors come after the rest but behave the same way: the getter may return null, and
     * the setter returns this.
     */
    public Long getAmount() {
        return amount;
    }

    public CouponData setAmount(Long amount) {
        this.amount = amount;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public CouponData setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public CouponData setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public Long getEndTime() {
        return endTime;
    }

    public CouponData setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }
}
