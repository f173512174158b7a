package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopStatisticsData implements Serializable {

    private Integer customerNum;
    private Integer orderNum;
    private Integer orgNum;
    private Long paidInAmount;

    public Integer getCustomerNum() {
        return customerNum;
    }

    public ShopStatisticsData setCustomerNum(Integer customerNum) {
        this.customerNum = customerNum;
        return this;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public ShopStatisticsData setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
        return this;
    }

    public Integer getOrgNum() {
        return orgNum;
    }

    public ShopStatisticsData setOrgNum(Integer orgNum) {
        this.orgNum = orgNum;
        return this;
    }

    public Long getPaidInAmount() {
        return paidInAmount;
    }

    public ShopStatisticsData setPaidInAmount(Long paidInAmount) {
        this.paidInAmount = paidInAmount;
        return this;
    }
}
