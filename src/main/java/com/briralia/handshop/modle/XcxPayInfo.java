/*
 * Carries the order's pay parameters as strings, so each one reaches the pay request exactly as
 * the server sent it. Its setters return void, unlike the chaining setters of the other classes
 * here.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** The WeChat pay parameters of an order (merchant, prepay id, signature, nonce, time stamp). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class XcxPayInfo implements Serializable {

    private String mchId;
    private String prepayId;
    private String paySign;
    private String nonceStr;
    /**
     * A string rather than a number, so the exact text from the server is kept, including any
     * leading zeros or format.
     */
    private String timeStamp;

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
