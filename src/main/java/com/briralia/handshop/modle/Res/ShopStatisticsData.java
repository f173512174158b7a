/*
 * Four totals read by Jackson into primitive longs, with setters that return this so they can be
 * chained.
 */
package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** The figures of the shops an account brought in; a new one (no answer) counts nothing. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopStatisticsData implements Serializable {

    /**
     * Primitive longs cannot be null, so a key missing from the JSON or sent as null leaves 0, and
     * callers need no null check, unlike the boxed counts of PromoteNum.
     */
    private long customerNum;
    private long orderNum;
    private long orgNum;
    private long paidInAmount;

    public long getCustomerNum() {
        return customerNum;
    }

    public ShopStatisticsData setCustomerNum(long customerNum) {
        this.customerNum = customerNum;
        return this;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public ShopStatisticsData setOrderNum(long orderNum) {
        this.orderNum = orderNum;
        return this;
    }

    public long getOrgNum() {
        return orgNum;
    }

    public ShopStatisticsData setOrgNum(long orgNum) {
        this.orgNum = orgNum;
        return this;
    }

    public long getPaidInAmount() {
        return paidInAmount;
    }

    public ShopStatisticsData setPaidInAmount(long paidInAmount) {
        this.paidInAmount = paidInAmount;
        return this;
    }
}
