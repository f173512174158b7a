/*
 * A row of a live-statistics table: five columns of display text, an icon, an expanded flag, and a
 * row kind that multi-type list adapters read through MultiItemEntity. Setters return the row for
 * chaining.
 */
package com.briralia.handshop.modle.Res;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemLiveStatistics implements Serializable, MultiItemEntity {

    /**
     * CharSequence lets a column hold styled text as well as a plain String, and a null column
     * stays null.
     */
    private CharSequence column0;
    private CharSequence column1;
    private CharSequence column2;
    private CharSequence column3;
    private CharSequence column4;
    private String iconUrl;
    private boolean isExpanded;
    /**
     * This is a primitive int, so a row that was never given a kind reports 0.
     */
    private int itemType;

    public CharSequence getColumn0() {
        return column0;
    }

    public ItemLiveStatistics setColumn0(CharSequence column0) {
        this.column0 = column0;
        return this;
    }

    public CharSequence getColumn1() {
        return column1;
    }

    public ItemLiveStatistics setColumn1(CharSequence column1) {
        this.column1 = column1;
        return this;
    }

    public CharSequence getColumn2() {
        return column2;
    }

    public ItemLiveStatistics setColumn2(CharSequence column2) {
        this.column2 = column2;
        return this;
    }

    public CharSequence getColumn3() {
        return column3;
    }

    public ItemLiveStatistics setColumn3(CharSequence column3) {
        this.column3 = column3;
        return this;
    }

    public CharSequence getColumn4() {
        return column4;
    }

    public ItemLiveStatistics setColumn4(CharSequence column4) {
        this.column4 = column4;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ItemLiveStatistics setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    @JsonProperty("isExpanded")
    public boolean isExpanded() {
        return isExpanded;
    }

    public ItemLiveStatistics setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
        return this;
    }

    /**
     * This is the value MultiItemEntity exposes to the list adapter so it can choose the row's
     * layout.
     */
    public int getItemType() {
        return itemType;
    }

    /**
     * Unboxes the Integer into the int field, so a null argument throws a NullPointerException.
     */
    public ItemLiveStatistics setItemType(Integer itemType) {
        this.itemType = itemType;
        return this;
    }
}
