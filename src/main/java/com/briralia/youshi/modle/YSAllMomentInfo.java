package com.briralia.youshi.modle;

import com.briralia.handshop.modle.dynamic.DynamicInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class YSAllMomentInfo implements Serializable {

    private DynamicInfo dynamicInfo;
    private String imgRatio;

    public DynamicInfo getDynamicInfo() {
        return dynamicInfo;
    }

    public YSAllMomentInfo setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
        return this;
    }

    public String getImgRatio() {
        return imgRatio;
    }

    public YSAllMomentInfo setImgRatio(String imgRatio) {
        this.imgRatio = imgRatio;
        return this;
    }
}
