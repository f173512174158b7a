package com.briralia.handshop.modle.drainage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShowType implements Serializable {

    private String category;
    private boolean isExcludeGood;
    private boolean isExcludeLive;
    private List<JsonNode> list;
    private Integer showType;

    public String getCategory() {
        return category;
    }

    public ShowType setCategory(String category) {
        this.category = category;
        return this;
    }

    @JsonProperty("isExcludeGood")
    public boolean isExcludeGood() {
        return isExcludeGood;
    }

    public ShowType setExcludeGood(boolean isExcludeGood) {
        this.isExcludeGood = isExcludeGood;
        return this;
    }

    @JsonProperty("isExcludeLive")
    public boolean isExcludeLive() {
        return isExcludeLive;
    }

    public ShowType setExcludeLive(boolean isExcludeLive) {
        this.isExcludeLive = isExcludeLive;
        return this;
    }

    public List<JsonNode> getList() {
        return list;
    }

    public ShowType setList(List<JsonNode> list) {
        this.list = list;
        return this;
    }

    public Integer getShowType() {
        return showType;
    }

    public ShowType setShowType(Integer showType) {
        this.showType = showType;
        return this;
    }
}
