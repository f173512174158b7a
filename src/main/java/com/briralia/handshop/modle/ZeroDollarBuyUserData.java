/*
 * Holds one user's entry in a zero-yuan-buy list, read by Jackson with unknown keys skipped. Every
 * setter returns this so fields can be set in one chain. The boxed fields stay null when the JSON
 * leaves them out, while isOrder and isSelected default to false.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZeroDollarBuyUserData implements Serializable {

    private String headImg;
    /**
     * helpTime and orderTime are boxed, so they read null rather than 0 when absent.
     */
    private Long helpTime;
    private Integer invitePeopleNumber;
    private boolean isOrder;
    private boolean isSelected;
    private String name;
    private String nickName;
    private Long orderTime;
    private Long phoneNumber;

    public String getHeadImg() {
        return headImg;
    }

    public ZeroDollarBuyUserData setHeadImg(String headImg) {
        this.headImg = headImg;
        return this;
    }

    public Long getHelpTime() {
        return helpTime;
    }

    public ZeroDollarBuyUserData setHelpTime(Long helpTime) {
        this.helpTime = helpTime;
        return this;
    }

    public Integer getInvitePeopleNumber() {
        return invitePeopleNumber;
    }

    public ZeroDollarBuyUserData setInvitePeopleNumber(Integer invitePeopleNumber) {
        this.invitePeopleNumber = invitePeopleNumber;
        return this;
    }

    /**
     * Jackson would name a boolean isOrder() getter "order"; the annotation keeps the JSON key
     * "isOrder".
     */
    @JsonProperty("isOrder")
    public boolean isOrder() {
        return isOrder;
    }

    public ZeroDollarBuyUserData setOrder(boolean isOrder) {
        this.isOrder = isOrder;
        return this;
    }

    /**
     * Same rule as isOrder: without the annotation the key would be "selected".
     */
    @JsonProperty("isSelected")
    public boolean isSelected() {
        return isSelected;
    }

    public ZeroDollarBuyUserData setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        return this;
    }

    public String getName() {
        return name;
    }

    public ZeroDollarBuyUserData setName(String name) {
        this.name = name;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public ZeroDollarBuyUserData setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public ZeroDollarBuyUserData setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
        return this;
    }

    public Long getPhoneNumber() {
        return phoneNumber;
    }

    public ZeroDollarBuyUserData setPhoneNumber(Long phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * Declared below the accessors but handled like the other fields: null until set or read from
     * JSON.
     */
    private Long orderId;

    public Long getOrderId() {
        return orderId;
    }

    public ZeroDollarBuyUserData setOrderId(Long orderId) {
        this.orderId = orderId;
        return this;
    }
}
