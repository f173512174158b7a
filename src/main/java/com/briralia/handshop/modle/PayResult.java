/*
 * Jackson-bound result of a payment call: success flag, a status code, the data text, and the
 * order number and time. Unlike most models here, the order setters return nothing, so only the
 * other setters chain.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayResult implements Serializable {

    private String data;
    private boolean isSuccess;
    /**
     * Boxed, so null when the answer has no status.
     */
    private Integer resultStatus;
    private String orderNum;
    /** Seconds. */
    private long orderTime;

    public String getOrderNum() {
        return orderNum;
    }

    /**
     * Returns void, so it cannot be used inside a setter chain the way setData or setSuccess can.
     */
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Primitive, so 0 when the answer has no order time.
     */
    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getData() {
        return data;
    }

    public PayResult setData(String data) {
        this.data = data;
        return this;
    }

    /**
     * Keeps the JSON key "isSuccess" instead of "success".
     */
    @JsonProperty("isSuccess")
    public boolean isSuccess() {
        return isSuccess;
    }

    public PayResult setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
        return this;
    }

    public Integer getResultStatus() {
        return resultStatus;
    }

    public PayResult setResultStatus(Integer resultStatus) {
        this.resultStatus = resultStatus;
        return this;
    }
}
