package com.briralia.youshi.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class YSAllMomentInfo implements Serializable {

    private String dynamicInfo;
    private Integer imgRatio;

    public String getDynamicInfo() {
        return dynamicInfo;
    }

    public YSAllMomentInfo setDynamicInfo(String dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
        return this;
    }

    public Integer getImgRatio() {
        return imgRatio;
    }

    public YSAllMomentInfo setImgRatio(Integer imgRatio) {
        this.imgRatio = imgRatio;
        return this;
    }
}
