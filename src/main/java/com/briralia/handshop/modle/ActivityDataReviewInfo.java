/*
 * Holds one row of activity data for review: the participant's user id, avatar, nickname and
 * phone, the name of whoever invited them, the top promoter's name and a date, all under an
 * activity org id. Every setter returns the same object, so a row can be built in one chained
 * expression, and any JSON key with no matching field is skipped when the row is read.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityDataReviewInfo implements Serializable {

    private Long activityOrgId;
    private Long userId;
    private String avatar;
    private String nickName;
    private String inviteesName;
    private String topPromoteUserName;
    /**
     * A boxed Long, so a row read without a date holds null here, not 0; a caller that unboxes it
     * must check for null first.
     */
    private Long date;
    private String phone;

    public Long getActivityOrgId() {
        return activityOrgId;
    }

    public ActivityDataReviewInfo setActivityOrgId(Long activityOrgId) {
        this.activityOrgId = activityOrgId;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public ActivityDataReviewInfo setUserId(Long userId) {
        this.userId = userId;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public ActivityDataReviewInfo setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public ActivityDataReviewInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getInviteesName() {
        return inviteesName;
    }

    public ActivityDataReviewInfo setInviteesName(String inviteesName) {
        this.inviteesName = inviteesName;
        return this;
    }

    public String getTopPromoteUserName() {
        return topPromoteUserName;
    }

    public ActivityDataReviewInfo setTopPromoteUserName(String topPromoteUserName) {
        this.topPromoteUserName = topPromoteUserName;
        return this;
    }

    public Long getDate() {
        return date;
    }

    public ActivityDataReviewInfo setDate(Long date) {
        this.date = date;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public ActivityDataReviewInfo setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
