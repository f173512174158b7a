/*
 * Holds one tab of the moment centre as bound from JSON, with unknown keys dropped: an id, a
 * display name, and the materialTypeId, momentType and secondType the tab is set up with. All
 * fields are nullable wrapper types, and each setter returns this so the fields can be filled in
 * one chain.
 */
package com.briralia.handshop.modle.dynamic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A tab of the moment centre, as its DIY setting defines it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicCenterDiyInfo implements Serializable {

    private Long id;
    private String name;
    private Integer secondType;
    private Long materialTypeId;
    /**
     * Same Integer type as Dynamic.momentType, but this class never compares it with Dynamic's
     * constants, and a missing key leaves it null.
     */
    private Integer momentType;

    public Long getId() {
        return id;
    }

    public DynamicCenterDiyInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public DynamicCenterDiyInfo setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getSecondType() {
        return secondType;
    }

    public DynamicCenterDiyInfo setSecondType(Integer secondType) {
        this.secondType = secondType;
        return this;
    }

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    public DynamicCenterDiyInfo setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }

    public Integer getMomentType() {
        return momentType;
    }

    public DynamicCenterDiyInfo setMomentType(Integer momentType) {
        this.momentType = momentType;
        return this;
    }
}
