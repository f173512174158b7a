/*
 * Holds the fields one payment needs, as read from the server's JSON, together with the order
 * number they belong to. Every field is a String held as it was sent, and nothing here parses or
 * checks it. Setters return the object, so a caller can fill it in one chain.
 */
package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** The WeChat pay parameters of an order the server opened. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasePayInfo implements Serializable {

    private String partnerkey;
    private String prepay;
    private String paySign;
    private String nonceStr;
    /**
     * The time stamp is a String rather than a number, so it is kept exactly as received, with no
     * parsing or unit change.
     */
    private String timeStamp;
    /**
     * Links these parameters to the order they belong to, and is null when the answer leaves it
     * out.
     */
    private String orderNo;

    public String getPartnerkey() {
        return partnerkey;
    }

    public BasePayInfo setPartnerkey(String partnerkey) {
        this.partnerkey = partnerkey;
        return this;
    }

    public String getPrepay() {
        return prepay;
    }

    public BasePayInfo setPrepay(String prepay) {
        this.prepay = prepay;
        return this;
    }

    public String getPaySign() {
        return paySign;
    }

    public BasePayInfo setPaySign(String paySign) {
        this.paySign = paySign;
        return this;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public BasePayInfo setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
        return this;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public BasePayInfo setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public BasePayInfo setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
