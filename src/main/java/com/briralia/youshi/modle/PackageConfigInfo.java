package com.briralia.youshi.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PackageConfigInfo implements Serializable {

    private Integer isRecommend;
    private Integer isWxPay;
    private String mainTitle;
    private Long originalPrice;
    private Long sellPrice;
    private String viceTitle;
    private String vipTitle;

    public Integer getIsRecommend() {
        return isRecommend;
    }

    public PackageConfigInfo setIsRecommend(Integer isRecommend) {
        this.isRecommend = isRecommend;
        return this;
    }

    public Integer getIsWxPay() {
        return isWxPay;
    }

    public PackageConfigInfo setIsWxPay(Integer isWxPay) {
        this.isWxPay = isWxPay;
        return this;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public PackageConfigInfo setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
        return this;
    }

    public Long getOriginalPrice() {
        return originalPrice;
    }

    public PackageConfigInfo setOriginalPrice(Long originalPrice) {
        this.originalPrice = originalPrice;
        return this;
    }

    public Long getSellPrice() {
        return sellPrice;
    }

    public PackageConfigInfo setSellPrice(Long sellPrice) {
        this.sellPrice = sellPrice;
        return this;
    }

    public String getViceTitle() {
        return viceTitle;
    }

    public PackageConfigInfo setViceTitle(String viceTitle) {
        this.viceTitle = viceTitle;
        return this;
    }

    public String getVipTitle() {
        return vipTitle;
    }

    public PackageConfigInfo setVipTitle(String vipTitle) {
        this.vipTitle = vipTitle;
        return this;
    }
}
