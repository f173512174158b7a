/*
 * Holds one customer asset row from a list response: the customer's id, name, phone and head
 * image, a lock style, a tag with its text and value, and a creation time. Setters return this for
 * chaining and unknown JSON keys are skipped on reading.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetsListResp implements Serializable {

    /**
     * _id is a String here, while DataItem keeps its _id as a Long. The accessors get_id and
     * set_id keep the underscore, so their bean property name is _id, matching the field.
     */
    private String _id;
    private Long createTime;
    private Long customerId;
    /**
     * A boxed Integer, null when the response leaves it out; its codes are not defined in this
     * class.
     */
    private Integer lockStyle;
    private String tag;
    private String text;
    private String userHeadImg;
    private String userName;
    private String userPhone;
    /**
     * tag, text and value are all plain strings kept as they come; nothing here parses value as a
     * number, unlike DataItem, whose value is a Long.
     */
    private String value;

    public String get_id() {
        return _id;
    }

    public AssetsListResp set_id(String _id) {
        this._id = _id;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public AssetsListResp setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public AssetsListResp setCustomerId(Long customerId) {
        this.customerId = customerId;
        return this;
    }

    public Integer getLockStyle() {
        return lockStyle;
    }

    public AssetsListResp setLockStyle(Integer lockStyle) {
        this.lockStyle = lockStyle;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public AssetsListResp setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getText() {
        return text;
    }

    public AssetsListResp setText(String text) {
        this.text = text;
        return this;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public AssetsListResp setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public AssetsListResp setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public AssetsListResp setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        return this;
    }

    public String getValue() {
        return value;
    }

    public AssetsListResp setValue(String value) {
        this.value = value;
        return this;
    }
}
