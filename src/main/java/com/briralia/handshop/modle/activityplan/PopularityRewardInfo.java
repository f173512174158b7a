/*
 * Holds one popularity-reward entry parsed by Jackson, with unknown keys skipped. Every field is a
 * reference type that stays null when absent, and each setter returns this for chaining.
 */
package com.briralia.handshop.modle.activityplan;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PopularityRewardInfo implements Serializable {

    /**
     * An Integer flag, not a boolean: callers compare its value and must check for null before
     * unboxing.
     */
    private Integer hasPrize;
    private String img;
    /**
     * The JSON key is "niceName" as spelled, taken from getNiceName.
     */
    private String niceName;
    private String phone;
    /**
     * popularNum and prizeNum are boxed, so they read null, not 0, when absent.
     */
    private Integer popularNum;
    private Integer prizeNum;

    public Integer getHasPrize() {
        return hasPrize;
    }

    public PopularityRewardInfo setHasPrize(Integer hasPrize) {
        this.hasPrize = hasPrize;
        return this;
    }

    public String getImg() {
        return img;
    }

    public PopularityRewardInfo setImg(String img) {
        this.img = img;
        return this;
    }

    public String getNiceName() {
        return niceName;
    }

    public PopularityRewardInfo setNiceName(String niceName) {
        this.niceName = niceName;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public PopularityRewardInfo setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public Integer getPopularNum() {
        return popularNum;
    }

    public PopularityRewardInfo setPopularNum(Integer popularNum) {
        this.popularNum = popularNum;
        return this;
    }

    public Integer getPrizeNum() {
        return prizeNum;
    }

    public PopularityRewardInfo setPrizeNum(Integer prizeNum) {
        this.prizeNum = prizeNum;
        return this;
    }
}
