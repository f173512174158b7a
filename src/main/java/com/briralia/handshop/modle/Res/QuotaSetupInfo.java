/*
 * Carries the shop's quota values and task-type switches as Jackson reads them from a response,
 * and can also be built by hand with just the three quota values. Every field is a boxed Integer,
 * so any value absent from the JSON is null, and setters return this for chaining.
 */
package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** Which task quota settings are on (1) for the shop. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuotaSetupInfo implements Serializable {

    /**
     * Jackson needs this no-argument constructor to create the object before filling its fields,
     * since the other constructor carries no creator annotation.
     */
    public QuotaSetupInfo() {
    }

    /**
     * Sets only the three quota fields; the four task-type switches stay null until set.
     */
    public QuotaSetupInfo(Integer orgQuota, Integer staffQuota, Integer groupQuota) {
        this.orgQuota = orgQuota;
        this.staffQuota = staffQuota;
        this.groupQuota = groupQuota;
    }

    private Integer orgQuota;
    private Integer staffQuota;
    private Integer groupQuota;
    /**
     * Despite their names, these four are plain Integer flags; the getters' comments give the
     * meaning of 1 only, and a null from an absent key must be handled before comparing.
     */
    private Integer followCaptureTemplateInfoDto;
    private Integer shopCodePoiDto;
    private Integer taskQuotaStatus;
    private Integer inviteSalesSwitch;

    public Integer getOrgQuota() {
        return orgQuota;
    }

    public QuotaSetupInfo setOrgQuota(Integer orgQuota) {
        this.orgQuota = orgQuota;
        return this;
    }

    public Integer getStaffQuota() {
        return staffQuota;
    }

    public QuotaSetupInfo setStaffQuota(Integer staffQuota) {
        this.staffQuota = staffQuota;
        return this;
    }

    public Integer getGroupQuota() {
        return groupQuota;
    }

    public QuotaSetupInfo setGroupQuota(Integer groupQuota) {
        this.groupQuota = groupQuota;
        return this;
    }

    /** 1: the Douyin follow-shot task type is open. */
    public Integer getFollowCaptureTemplateInfoDto() {
        return followCaptureTemplateInfoDto;
    }

    public QuotaSetupInfo setFollowCaptureTemplateInfoDto(Integer followCaptureTemplateInfoDto) {
        this.followCaptureTemplateInfoDto = followCaptureTemplateInfoDto;
        return this;
    }

    /** 1: the shop-drainage (POI code) task type is open. */
    public Integer getShopCodePoiDto() {
        return shopCodePoiDto;
    }

    public QuotaSetupInfo setShopCodePoiDto(Integer shopCodePoiDto) {
        this.shopCodePoiDto = shopCodePoiDto;
        return this;
    }

    /** 1: the public material upload task type is open. */
    public Integer getTaskQuotaStatus() {
        return taskQuotaStatus;
    }

    public QuotaSetupInfo setTaskQuotaStatus(Integer taskQuotaStatus) {
        this.taskQuotaStatus = taskQuotaStatus;
        return this;
    }

    /** 1: the invite-to-sell task type is open. */
    public Integer getInviteSalesSwitch() {
        return inviteSalesSwitch;
    }

    public QuotaSetupInfo setInviteSalesSwitch(Integer inviteSalesSwitch) {
        this.inviteSalesSwitch = inviteSalesSwitch;
        return this;
    }
}
