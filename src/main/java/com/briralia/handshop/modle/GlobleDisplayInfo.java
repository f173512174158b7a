/*
 * Carries three label texts and five Integer switches read from JSON, with unknown keys ignored.
 * Every field is boxed and stays null when the JSON leaves it out, so callers must check for null
 * before they unbox a switch or show a label. Setters return the object for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** How the shop wants prices and buttons named and shown across the app. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GlobleDisplayInfo implements Serializable {

    /**
     * Label text for the retail price; null when absent.
     */
    private String retailPriceName;
    /**
     * Label text for the purchase price; null when absent.
     */
    private String purchasePriceName;
    private String squareUpButtonName;
    /**
     * Integer rather than int, so an absent value (null) can be told apart from 0; unboxing a null
     * here throws.
     */
    private Integer squareLayoutButtonEnableType;
    private Integer listLayoutButtonEnableType;
    /**
     * Boxed switch like the others; compare it with equals or check for null first instead of
     * relying on auto-unboxing.
     */
    private Integer showProductDistributionData;
    private Integer staffPaySwitch;
    private Integer descStyle;

    public String getRetailPriceName() {
        return retailPriceName;
    }

    public GlobleDisplayInfo setRetailPriceName(String retailPriceName) {
        this.retailPriceName = retailPriceName;
        return this;
    }

    public String getPurchasePriceName() {
        return purchasePriceName;
    }

    public GlobleDisplayInfo setPurchasePriceName(String purchasePriceName) {
        this.purchasePriceName = purchasePriceName;
        return this;
    }

    public String getSquareUpButtonName() {
        return squareUpButtonName;
    }

    public GlobleDisplayInfo setSquareUpButtonName(String squareUpButtonName) {
        this.squareUpButtonName = squareUpButtonName;
        return this;
    }

    /**
     * May return null; a caller testing it against a number with == on an int unboxes it and
     * throws on null.
     */
    public Integer getSquareLayoutButtonEnableType() {
        return squareLayoutButtonEnableType;
    }

    public GlobleDisplayInfo setSquareLayoutButtonEnableType(Integer squareLayoutButtonEnableType) {
        this.squareLayoutButtonEnableType = squareLayoutButtonEnableType;
        return this;
    }

    public Integer getListLayoutButtonEnableType() {
        return listLayoutButtonEnableType;
    }

    public GlobleDisplayInfo setListLayoutButtonEnableType(Integer listLayoutButtonEnableType) {
        this.listLayoutButtonEnableType = listLayoutButtonEnableType;
        return this;
    }

    public Integer getShowProductDistributionData() {
        return showProductDistributionData;
    }

    public GlobleDisplayInfo setShowProductDistributionData(Integer showProductDistributionData) {
        this.showProductDistributionData = showProductDistributionData;
        return this;
    }

    public Integer getStaffPaySwitch() {
        return staffPaySwitch;
    }

    public GlobleDisplayInfo setStaffPaySwitch(Integer staffPaySwitch) {
        this.staffPaySwitch = staffPaySwitch;
        return this;
    }

    public Integer getDescStyle() {
        return descStyle;
    }

    public GlobleDisplayInfo setDescStyle(Integer descStyle) {
        this.descStyle = descStyle;
        return this;
    }
}
