/*
 * Holds one sign-up to an activity as read from JSON: the person's id, avatar, nick name and
 * mobile, when they applied, and the activity name, organization id and user id. Keys that the
 * JSON has but this class lacks are skipped. Each setter returns this, so a record can be filled
 * in one chained expression.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SignUpUserInfo implements Serializable {

    /**
     * The ids and applyTime are boxed Longs, so a value missing from the JSON stays null instead
     * of 0; unbox them only after a null check.
     */
    private Long id;
    private String avatarUrl;
    private String nickName;
    private String mobile;
    private Long applyTime;
    private String activityName;

    private Long activityOrgId;
    private Long userId;

    public Long getActivityOrgId() {
        return activityOrgId;
    }

    public SignUpUserInfo setActivityOrgId(Long activityOrgId) {
        this.activityOrgId = activityOrgId;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public SignUpUserInfo setUserId(Long userId) {
        this.userId = userId;
        return this;
    }
    public Long getId() {
        return id;
    }

    public SignUpUserInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public SignUpUserInfo setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public SignUpUserInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public SignUpUserInfo setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public SignUpUserInfo setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
        return this;
    }

    public String getActivityName() {
        return activityName;
    }

    public SignUpUserInfo setActivityName(String activityName) {
        this.activityName = activityName;
        return this;
    }
}
