package com.briralia.handshop.modle.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Jump implements Serializable {

    private boolean isPayUsable;
    private String url;
    private Integer relationType;

    @JsonProperty("isPayUsable")
    public boolean isPayUsable() {
        return isPayUsable;
    }

    public Jump setPayUsable(boolean isPayUsable) {
        this.isPayUsable = isPayUsable;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Jump setUrl(String url) {
        this.url = url;
        return this;
    }

    public Integer getRelationType() {
        return relationType;
    }

    public Jump setRelationType(Integer relationType) {
        this.relationType = relationType;
        return this;
    }
}
