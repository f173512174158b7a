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
}
