/*
 * Holds the display settings of a DIY module as ids and integer codes; for several flags, 1 means
 * on. isWhiteGroup turns the whiteGroup code into a boolean, so its callers need no null check;
 * the other flags have no such helper, so their readers must handle null themselves. Setters
 * return this for chaining and unknown JSON keys are skipped.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** What a DIY display module shows: its material type, category and layout. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiyDisplayInfo implements Serializable {

    private Long checkPointId;
    /**
     * A layout code stored as is; no range check is made.
     */
    private Integer layoutStyles;
    private Long materialTypeId;
    private Long showCategoryId;
    /**
     * A boxed Integer with no meaning defined here; it is null when absent.
     */
    private Integer showMyself;
    /** 1: the module shows its categories as tabs. */
    private Integer showCategory;
    /** 1: product rows show their sales count. */
    private Integer showSales;
    /** 1: newly released products are marked new. */
    private Integer showNewRelease;
    /** The words before a product's help-sell count (e.g. 已帮卖). */
    private String description;
    /** 1: the module lists the white group's products. */
    private Integer whiteGroup;

    public Long getCheckPointId() {
        return checkPointId;
    }

    public DiyDisplayInfo setCheckPointId(Long checkPointId) {
        this.checkPointId = checkPointId;
        return this;
    }

    public Integer getLayoutStyles() {
        return layoutStyles;
    }

    public DiyDisplayInfo setLayoutStyles(Integer layoutStyles) {
        this.layoutStyles = layoutStyles;
        return this;
    }

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    public DiyDisplayInfo setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }

    public Long getShowCategoryId() {
        return showCategoryId;
    }

    public DiyDisplayInfo setShowCategoryId(Long showCategoryId) {
        this.showCategoryId = showCategoryId;
        return this;
    }

    public Integer getShowMyself() {
        return showMyself;
    }

    public DiyDisplayInfo setShowMyself(Integer showMyself) {
        this.showMyself = showMyself;
        return this;
    }

    public Integer getShowCategory() {
        return showCategory;
    }

    public DiyDisplayInfo setShowCategory(Integer showCategory) {
        this.showCategory = showCategory;
        return this;
    }

    public Integer getShowSales() {
        return showSales;
    }

    public DiyDisplayInfo setShowSales(Integer showSales) {
        this.showSales = showSales;
        return this;
    }

    public Integer getShowNewRelease() {
        return showNewRelease;
    }

    public DiyDisplayInfo setShowNewRelease(Integer showNewRelease) {
        this.showNewRelease = showNewRelease;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public DiyDisplayInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public Integer getWhiteGroup() {
        return whiteGroup;
    }

    public DiyDisplayInfo setWhiteGroup(Integer whiteGroup) {
        this.whiteGroup = whiteGroup;
        return this;
    }

    /**
     * True only when whiteGroup is exactly 1; null, 0, 2 or any other code gives false. The null
     * check must come first, because whiteGroup == 1 unboxes the Integer and would throw a
     * NullPointerException on null.
     */
    public boolean isWhiteGroup() {
        return whiteGroup != null && whiteGroup == 1;
    }
}
