/*
 * Holds one group of admin workbench functions: a group name, its AdminWorkbenchFunInfo entries, a
 * logo, a permission name and a sort key. Setters return this for chaining, and unknown JSON keys
 * are skipped on reading.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/** A group of admin functions. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdminWorkbenchFunGroupInfo implements Serializable {

    /**
     * Jackson needs a no-argument constructor to build the object from JSON; every field starts
     * null.
     */
    public AdminWorkbenchFunGroupInfo() {
    }

    /**
     * Builds a group in code; logo and permissionName stay null. The list is assigned as given,
     * not copied, so later changes to the caller's list show up in this group.
     */
    public AdminWorkbenchFunGroupInfo(String groupName, List<AdminWorkbenchFunInfo> list, Integer groupSort) {
        this.groupName = groupName;
        this.list = list;
        this.groupSort = groupSort;
    }

    private String groupName;
    private List<AdminWorkbenchFunInfo> list;
    private String logo;
    private String permissionName;
    /**
     * Boxed, so a group without a sort key holds null; code that sorts groups by it must handle
     * that case.
     */
    private Integer groupSort;

    public String getGroupName() {
        return groupName;
    }

    public AdminWorkbenchFunGroupInfo setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public List<AdminWorkbenchFunInfo> getList() {
        return list;
    }

    public AdminWorkbenchFunGroupInfo setList(List<AdminWorkbenchFunInfo> list) {
        this.list = list;
        return this;
    }

    public String getLogo() {
        return logo;
    }

    public AdminWorkbenchFunGroupInfo setLogo(String logo) {
        this.logo = logo;
        return this;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public AdminWorkbenchFunGroupInfo setPermissionName(String permissionName) {
        this.permissionName = permissionName;
        return this;
    }

    public Integer getGroupSort() {
        return groupSort;
    }

    public AdminWorkbenchFunGroupInfo setGroupSort(Integer groupSort) {
        this.groupSort = groupSort;
        return this;
    }
}
