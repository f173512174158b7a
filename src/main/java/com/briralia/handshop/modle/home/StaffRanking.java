package com.briralia.handshop.modle.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffRanking implements Serializable {

    private boolean isPrice;
    private Integer number;
    private String priceValue;
    private String rangking;
    private Integer rankingType;

    @JsonProperty("isPrice")
    public boolean isPrice() {
        return isPrice;
    }

    public StaffRanking setPrice(boolean isPrice) {
        this.isPrice = isPrice;
        return this;
    }

    public Integer getNumber() {
        return number;
    }

    public StaffRanking setNumber(Integer number) {
        this.number = number;
        return this;
    }

    public String getPriceValue() {
        return priceValue;
    }

    public StaffRanking setPriceValue(String priceValue) {
        this.priceValue = priceValue;
        return this;
    }

    public String getRangking() {
        return rangking;
    }

    public StaffRanking setRangking(String rangking) {
        this.rangking = rangking;
        return this;
    }

    public Integer getRankingType() {
        return rankingType;
    }

    public StaffRanking setRankingType(Integer rankingType) {
        this.rankingType = rankingType;
        return this;
    }

    public String rankingTypeName() {
        if (rankingType == null) return "";
        switch (rankingType) {
            case 1: return "推广排行";
            case 2: return "访客排行";
            case 3: return "订单排行";
            default: return "";
        }
    }

}
