package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemLiveStatistics implements Serializable {

    private String column0;
    private String column1;
    private String column2;
    private String column3;
    private String column4;
    private String iconUrl;
    private boolean isExpanded;
    private Integer itemType;

    public String getColumn0() {
        return column0;
    }

    public ItemLiveStatistics setColumn0(String column0) {
        this.column0 = column0;
        return this;
    }

    public String getColumn1() {
        return column1;
    }

    public ItemLiveStatistics setColumn1(String column1) {
        this.column1 = column1;
        return this;
    }

    public String getColumn2() {
        return column2;
    }

    public ItemLiveStatistics setColumn2(String column2) {
        this.column2 = column2;
        return this;
    }

    public String getColumn3() {
        return column3;
    }

    public ItemLiveStatistics setColumn3(String column3) {
        this.column3 = column3;
        return this;
    }

    public String getColumn4() {
        return column4;
    }

    public ItemLiveStatistics setColumn4(String column4) {
        this.column4 = column4;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ItemLiveStatistics setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    @JsonProperty("isExpanded")
    public boolean isExpanded() {
        return isExpanded;
    }

    public ItemLiveStatistics setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
        return this;
    }

    public Integer getItemType() {
        return itemType;
    }

    public ItemLiveStatistics setItemType(Integer itemType) {
        this.itemType = itemType;
        return this;
    }
}
