package com.briralia.youshi.modle;

import com.briralia.handshop.modle.Res.AllMomentInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** An entry of the Youshi video list: an all-content entry with the cover's ratio ("3:4"). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class YSAllMomentInfo extends AllMomentInfo {

    private String imgRatio;

    public String getImgRatio() {
        return imgRatio;
    }

    public YSAllMomentInfo setImgRatio(String imgRatio) {
        this.imgRatio = imgRatio;
        return this;
    }
}
