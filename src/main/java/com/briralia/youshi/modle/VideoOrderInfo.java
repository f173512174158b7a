package com.briralia.youshi.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A bought video package order. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoOrderInfo implements Serializable {

    private Long id;
    private String orderNo;
    private String packageName;
    private Long payAmount;
    private Integer status;
    private Long createTime;
    private Integer times;

    public Long getId() {
        return id;
    }

    public VideoOrderInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public VideoOrderInfo setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public VideoOrderInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public Long getPayAmount() {
        return payAmount;
    }

    public VideoOrderInfo setPayAmount(Long payAmount) {
        this.payAmount = payAmount;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public VideoOrderInfo setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public VideoOrderInfo setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public Integer getTimes() {
        return times;
    }

    public VideoOrderInfo setTimes(Integer times) {
        this.times = times;
        return this;
    }
}
