package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A shop moment settings (answer of momentSetting); storeShareMaterialShow 2 shows the shared-material tab.
 * The release page reads staffMaterialSynchSwitch (a staff member's moment also syncs to headquarters),
 * followerVisibleShow (the "who can see" row) and staffShareMaterialShow (staff may sell their material), each 1 for on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MomentSettingInfo implements Serializable {

    private Integer storeShareMaterialShow;

    public Integer getStoreShareMaterialShow() {
        return storeShareMaterialShow;
    }

    public MomentSettingInfo setStoreShareMaterialShow(Integer storeShareMaterialShow) {
        this.storeShareMaterialShow = storeShareMaterialShow;
        return this;
    }

    private Integer staffMaterialSynchSwitch;
    private Integer followerVisibleShow;
    private Integer staffShareMaterialShow;

    public Integer getStaffMaterialSynchSwitch() {
        return staffMaterialSynchSwitch;
    }

    public Integer getFollowerVisibleShow() {
        return followerVisibleShow;
    }

    public Integer getStaffShareMaterialShow() {
        return staffShareMaterialShow;
    }
}
