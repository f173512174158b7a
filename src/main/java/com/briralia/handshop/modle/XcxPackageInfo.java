/*
 * Describes one purchasable mini program package: its name, description, price, buy type and type
 * value. Setters return this for chaining, and unknown keys are ignored when reading.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class XcxPackageInfo implements Serializable {

    private Integer buyType;
    private String descriptionD;
    private String name;
    /**
     * A whole number. The formatPrice helpers take such a value as cents, so 1990 shows as 19.9.
     */
    private Long price;
    /**
     * Kept as a string, not a number, so its value passes through unparsed.
     */
    private String typeValue;

    public Integer getBuyType() {
        return buyType;
    }

    public XcxPackageInfo setBuyType(Integer buyType) {
        this.buyType = buyType;
        return this;
    }

    public String getDescriptionD() {
        return descriptionD;
    }

    public XcxPackageInfo setDescriptionD(String descriptionD) {
        this.descriptionD = descriptionD;
        return this;
    }

    public String getName() {
        return name;
    }

    public XcxPackageInfo setName(String name) {
        this.name = name;
        return this;
    }

    public Long getPrice() {
        return price;
    }

    public XcxPackageInfo setPrice(Long price) {
        this.price = price;
        return this;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public XcxPackageInfo setTypeValue(String typeValue) {
        this.typeValue = typeValue;
        return this;
    }
}
