package com.briralia.youshi.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlatformInfo implements Serializable {

    private String icon;
    private String orgPromote;
    private String platformName;
    private String staffPromote;

    public String getIcon() {
        return icon;
    }

    public PlatformInfo setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getOrgPromote() {
        return orgPromote;
    }

    public PlatformInfo setOrgPromote(String orgPromote) {
        this.orgPromote = orgPromote;
        return this;
    }

    public String getPlatformName() {
        return platformName;
    }

    public PlatformInfo setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }

    public String getStaffPromote() {
        return staffPromote;
    }

    public PlatformInfo setStaffPromote(String staffPromote) {
        this.staffPromote = staffPromote;
        return this;
    }
}
