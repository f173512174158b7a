/*
 * Models a group header for a workbench list. getItemType returns 0 here and 1 in
 * WorkbenchFunInfo, so a multi-item adapter can put headers and tiles in one list and pick a
 * layout for each. module, sort and groupName are fields that tiles carry as well.
 */
package com.briralia.handshop.modle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** The header above a group of workbench tiles. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkBenchFunHeaderInfo implements Serializable, MultiItemEntity {

    /**
     * No-argument constructor, so Jackson can create an instance before it calls the setters.
     */
    public WorkBenchFunHeaderInfo() {
    }

    /**
     * Builds a header in code without JSON. Fields left out stay null.
     */
    public WorkBenchFunHeaderInfo(Integer module, String groupName, Integer sort) {
        this.module = module;
        this.groupName = groupName;
        this.sort = sort;
    }

    private Integer module;
    private String groupName;
    private Integer sort;

    public Integer getModule() {
        return module;
    }

    public WorkBenchFunHeaderInfo setModule(Integer module) {
        this.module = module;
        return this;
    }

    public String getGroupName() {
        return groupName;
    }

    public WorkBenchFunHeaderInfo setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public Integer getSort() {
        return sort;
    }

    public WorkBenchFunHeaderInfo setSort(Integer sort) {
        this.sort = sort;
        return this;
    }

    /**
     * A static constant, so it is never serialized and stays the same for every header.
     */
    public static final int ITEM_TYPE = 0;

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

}
