/*
 * Has five constructors, each filling a different set of fields: none; key and value; key, value
 * and selection; key, value and colour; or an int id and text. Fields that a constructor leaves
 * out keep their defaults: id 0, textColor 0, isSelected false, key and remark null. Setters
 * chain.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** A choice of a filter: its key, the text shown and whether it is chosen. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyValue implements Serializable {

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this(key, value, false);
    }

    public KeyValue(String key, String value, boolean isSelected) {
        this.key = key;
        this.value = value;
        this.isSelected = isSelected;
    }

    /** A choice whose text shows in the colour resource {@code textColor}. */
    public KeyValue(String key, String value, int textColor) {
        this(key, value, false);
        // Set after the delegation, because the three-argument constructor leaves textColor at its
        // default 0.
        this.textColor = textColor;
    }

    /** A choice known by a number: {@code id}, shown as {@code text}. */
    public KeyValue(int id, CharSequence text) {
        this.id = id;
        // toString turns any CharSequence, such as styled text, into a plain String and drops its
        // styling; a null text stays null instead of becoming "null".
        this.value = text == null ? null : text.toString();
        // This constructor leaves key null, so lookups by key find nothing for choices built this
        // way.
        this.textColor = 0;
    }

    private int id;

    public int getId() {
        return id;
    }

    public KeyValue setId(int id) {
        this.id = id;
        return this;
    }

    private String remark;
    /**
     * Boxed with a default of 0. setTextColor(null) makes getTextColor return null, which throws
     * if it is unboxed into an int.
     */
    private Integer textColor = 0;
    private String value;
    private String key;
    private boolean isSelected;

    public String getRemark() {
        return remark;
    }

    public KeyValue setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public KeyValue setTextColor(Integer textColor) {
        this.textColor = textColor;
        return this;
    }

    public String getValue() {
        return value;
    }

    public KeyValue setValue(String value) {
        this.value = value;
        return this;
    }

    public String getKey() {
        return key;
    }

    public KeyValue setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * Keeps the JSON key "isSelected" instead of Jackson's default "selected".
     */
    @JsonProperty("isSelected")
    public boolean isSelected() {
        return isSelected;
    }

    public KeyValue setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        return this;
    }
}
