package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A shop moment settings (answer of momentSetting); storeShareMaterialShow 2 shows the shared-material tab. */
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
}
