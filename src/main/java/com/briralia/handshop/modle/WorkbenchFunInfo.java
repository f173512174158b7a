/*
 * Models one workbench tile in the same list as the group headers. getItemType returns 1 so the
 * adapter can tell tiles apart from headers, which return 0. Tiles come from JSON through the
 * setters or are built in code with a type, a local icon resource and a name. module, sort and
 * groupName match the header's fields, and isOftenUse is a nullable flag.
 */
package com.briralia.handshop.modle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A workbench tile (a function the staff can open). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkbenchFunInfo implements Serializable, MultiItemEntity {

    /**
     * No-argument constructor, so Jackson can create a tile before it fills in the fields.
     */
    public WorkbenchFunInfo() {
    }

    /**
     * Builds a tile in code. Only type, iconRes and name are set, and every other field stays
     * null.
     */
    public WorkbenchFunInfo(Integer type, Integer iconRes, String name) {
        this.type = type;
        this.iconRes = iconRes;
        this.name = name;
    }

    private Long materialTypeId;
    private Integer module;
    private Integer sort;
    private Integer type;
    /**
     * A local integer resource, kept apart from icon, which is a string. A tile built by the
     * constructor has only this one of the two set.
     */
    private Integer iconRes;
    private String name;
    private String icon;
    private String url;
    private String groupName;
    /**
     * Boxed, so a missing key stays null, which is neither 1 nor 0.
     */
    private Integer isOftenUse;

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    public WorkbenchFunInfo setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }

    public Integer getModule() {
        return module;
    }

    public WorkbenchFunInfo setModule(Integer module) {
        this.module = module;
        return this;
    }

    public Integer getSort() {
        return sort;
    }

    public WorkbenchFunInfo setSort(Integer sort) {
        this.sort = sort;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public WorkbenchFunInfo setType(Integer type) {
        this.type = type;
        return this;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public WorkbenchFunInfo setIconRes(Integer iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public String getName() {
        return name;
    }

    public WorkbenchFunInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public WorkbenchFunInfo setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public WorkbenchFunInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getGroupName() {
        return groupName;
    }

    public WorkbenchFunInfo setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    /**
     * Must stay different from WorkBenchFunHeaderInfo.ITEM_TYPE (0). If the two matched, the
     * adapter could not choose between the header layout and the tile layout.
     */
    public static final int ITEM_TYPE = 1;

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }


    /** 1 when the function is among the staff member's often-used ones. */
    public Integer getIsOftenUse() {
        // Jackson's getter naming maps this to the key isOftenUse, which is the same key that
        // setIsOftenUse is bound to.
        return isOftenUse;
    }

    public WorkbenchFunInfo setIsOftenUse(Integer isOftenUse) {
        this.isOftenUse = isOftenUse;
        return this;
    }
}
