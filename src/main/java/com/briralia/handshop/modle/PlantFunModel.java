package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A third-party platform account (Douyin, Kuaishou...) and its authorization state. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlantFunModel implements Serializable {

    private String enName;
    private String platformName;
    private Integer authStatus;
    private String icon;
    private String nickName;
    private Long expireTime;

    public String getEnName() {
        return enName;
    }

    public PlantFunModel setEnName(String enName) {
        this.enName = enName;
        return this;
    }

    public String getPlatformName() {
        return platformName;
    }

    public PlantFunModel setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }

    public Integer getAuthStatus() {
        return authStatus;
    }

    public PlantFunModel setAuthStatus(Integer authStatus) {
        this.authStatus = authStatus;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public PlantFunModel setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public PlantFunModel setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public PlantFunModel setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
        return this;
    }
}
