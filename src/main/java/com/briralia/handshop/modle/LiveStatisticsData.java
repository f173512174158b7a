package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveStatisticsData implements Serializable {

    private Integer distrCount;
    private List<String> distrHeaderUrls;

    public Integer getDistrCount() {
        return distrCount;
    }

    public LiveStatisticsData setDistrCount(Integer distrCount) {
        this.distrCount = distrCount;
        return this;
    }

    public List<String> getDistrHeaderUrls() {
        return distrHeaderUrls;
    }

    public LiveStatisticsData setDistrHeaderUrls(List<String> distrHeaderUrls) {
        this.distrHeaderUrls = distrHeaderUrls;
        return this;
    }
}
