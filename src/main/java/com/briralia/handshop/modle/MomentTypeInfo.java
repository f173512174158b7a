/*
 * Jackson-bound model of one material type and how many moments it holds, read from list answers
 * and built by chained setters. It carries two names and the count in two forms, as a number and
 * as text, so a screen can show whichever the answer fills. It also carries an icon link and a
 * red-dot flag for its tab.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A material type (video, image, article...) with how many moments it holds. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MomentTypeInfo implements Serializable {

    /**
     * Boxed, so null when the answer omits it; materialTypeId below is a separate id.
     */
    private Long id;
    /**
     * typeName and name are both kept as sent; nothing here fills one from the other.
     */
    private String typeName;
    private String name;
    /**
     * Numeric count; countStr below holds the count as text and is set on its own, so the two can
     * disagree.
     */
    private Integer count;
    /** 1 when the type has something new (its tab shows a red dot). */
    private Integer isDisplayRed;
    private String countStr;
    /**
     * A link to the type's icon, stored as given.
     */
    private String iconUrl;
    /** The type's id where the parent types are listed (listParentMaterialType). */
    private Long materialTypeId;

    public Long getId() {
        return id;
    }

    public MomentTypeInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public String getTypeName() {
        return typeName;
    }

    public MomentTypeInfo setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    public String getName() {
        return name;
    }

    public MomentTypeInfo setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getCount() {
        return count;
    }

    public MomentTypeInfo setCount(Integer count) {
        this.count = count;
        return this;
    }

    public String getCountStr() {
        return countStr;
    }

    public MomentTypeInfo setCountStr(String countStr) {
        this.countStr = countStr;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public MomentTypeInfo setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    public MomentTypeInfo setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }

    public Integer getIsDisplayRed() {
        return isDisplayRed;
    }

    public MomentTypeInfo setIsDisplayRed(Integer isDisplayRed) {
        this.isDisplayRed = isDisplayRed;
        return this;
    }
}
