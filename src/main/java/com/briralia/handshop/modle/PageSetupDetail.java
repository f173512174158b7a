/*
 * Jackson-bound answer of a shop's page setup: whether the call succeeded and its message, the
 * extra menu entries, banner links with their show flags, the invite and staff-material switches
 * and whether the pages are DIY. The show flags are boxed Integers, so each reads null when absent
 * and must be compared with care. Setters return this so a value can be built in one chain.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briralia.handshop.view.popwindow.IconPopupMenu;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageSetupDetail implements Serializable {

    private String data;
    private Long id;
    /**
     * Primitive, so false when the key is missing.
     */
    private boolean isSuccess;
    /**
     * The list is stored as given, with no copy and no default; null when the answer has no menu
     * entries.
     */
    private List<IconPopupMenu.IconMenu> moreMenuConfig;
    /** Inviting merchants (downstream merchants) is on: 1; off: 0. */
    private Integer inviteMerchants;
    private String msg;
    /**
     * Show flags here and in scCenterBannerShow are boxed and null when missing, so compare them
     * with equals or a null check, not by unboxing.
     */
    private Integer myFollowBannerShow;
    private Integer staffMeMaterialShow;
    /**
     * Link of the follow banner, stored as sent; its show flag is the field above.
     */
    private String myFollowBannerUrl;
    private String scCenterBanner;
    private Integer scCenterBannerShow;
    /** The shop's pages are set up by itself (DIY); false: the fixed pages. */
    private Boolean isDIY;

    /**
     * Returns the boxed value, which is null when the answer omits it, so unboxing directly can
     * throw.
     */
    public Boolean getIsDIY() {
        return isDIY;
    }

    public PageSetupDetail setIsDIY(Boolean isDIY) {
        this.isDIY = isDIY;
        return this;
    }

    public String getData() {
        return data;
    }

    public PageSetupDetail setData(String data) {
        this.data = data;
        return this;
    }

    public Long getId() {
        return id;
    }

    public PageSetupDetail setId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * Keeps the JSON key "isSuccess" instead of "success".
     */
    @JsonProperty("isSuccess")
    public boolean isSuccess() {
        return isSuccess;
    }

    public PageSetupDetail setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
        return this;
    }

    /**
     * The setter for this list is further down, after the invite accessors.
     */
    public List<IconPopupMenu.IconMenu> getMoreMenuConfig() {
        return moreMenuConfig;
    }

    public Integer getInviteMerchants() {
        return inviteMerchants;
    }

    public PageSetupDetail setInviteMerchants(Integer inviteMerchants) {
        this.inviteMerchants = inviteMerchants;
        return this;
    }

    public PageSetupDetail setMoreMenuConfig(List<IconPopupMenu.IconMenu> moreMenuConfig) {
        this.moreMenuConfig = moreMenuConfig;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public PageSetupDetail setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Integer getMyFollowBannerShow() {
        return myFollowBannerShow;
    }

    public PageSetupDetail setMyFollowBannerShow(Integer myFollowBannerShow) {
        this.myFollowBannerShow = myFollowBannerShow;
        return this;
    }

    public String getMyFollowBannerUrl() {
        return myFollowBannerUrl;
    }

    public PageSetupDetail setMyFollowBannerUrl(String myFollowBannerUrl) {
        this.myFollowBannerUrl = myFollowBannerUrl;
        return this;
    }

    public String getScCenterBanner() {
        return scCenterBanner;
    }

    public PageSetupDetail setScCenterBanner(String scCenterBanner) {
        this.scCenterBanner = scCenterBanner;
        return this;
    }

    public Integer getScCenterBannerShow() {
        return scCenterBannerShow;
    }

    public PageSetupDetail setScCenterBannerShow(Integer scCenterBannerShow) {
        this.scCenterBannerShow = scCenterBannerShow;
        return this;
    }

    /** 1: staff see their own material upload (the private material task type). */
    public Integer getStaffMeMaterialShow() {
        return staffMeMaterialShow;
    }

    public PageSetupDetail setStaffMeMaterialShow(Integer staffMeMaterialShow) {
        this.staffMeMaterialShow = staffMeMaterialShow;
        return this;
    }
}
