package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberTypeInfo implements Serializable {

    private Integer baseVipType;
    private String upVersion;

    public Integer getBaseVipType() {
        return baseVipType;
    }

    public MemberTypeInfo setBaseVipType(Integer baseVipType) {
        this.baseVipType = baseVipType;
        return this;
    }

    public String getUpVersion() {
        return upVersion;
    }

    public MemberTypeInfo setUpVersion(String upVersion) {
        this.upVersion = upVersion;
        return this;
    }
}
