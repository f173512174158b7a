package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlantFunModel implements Serializable {

    private String enName;
    private String platformName;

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
}
