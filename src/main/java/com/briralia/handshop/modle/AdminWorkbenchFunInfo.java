/*
 * Holds one admin workbench function: its code name, group name, logo, required permission name,
 * url, group type and two ordering keys. It also carries two lists of its own type, list and
 * children, so entries can nest into a tree of any depth. Setters return this for chaining, and
 * unknown JSON keys are skipped on reading.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/** A function an admin may use, by permission. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdminWorkbenchFunInfo implements Serializable {

    private String codeName;
    private String groupName;
    /**
     * list and children have the same element type and nothing in this class links them; each is
     * null unless set or present in the JSON, so a walk over nested entries must check both for
     * null.
     */
    private List<AdminWorkbenchFunInfo> list;
    private String logo;
    private String permissionName;
    /**
     * orderBy and groupSort are boxed and null when absent, so sorting by either needs a null
     * rule.
     */
    private Integer orderBy;
    private Integer groupSort;
    /**
     * url is kept as raw text; nothing here checks, encodes or builds it.
     */
    private String url;
    private String groupType;
    private List<AdminWorkbenchFunInfo> children;

    public String getCodeName() {
        return codeName;
    }

    public AdminWorkbenchFunInfo setCodeName(String codeName) {
        this.codeName = codeName;
        return this;
    }

    public String getGroupName() {
        return groupName;
    }

    public AdminWorkbenchFunInfo setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public List<AdminWorkbenchFunInfo> getList() {
        return list;
    }

    public AdminWorkbenchFunInfo setList(List<AdminWorkbenchFunInfo> list) {
        this.list = list;
        return this;
    }

    public String getLogo() {
        return logo;
    }

    public AdminWorkbenchFunInfo setLogo(String logo) {
        this.logo = logo;
        return this;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public AdminWorkbenchFunInfo setPermissionName(String permissionName) {
        this.permissionName = permissionName;
        return this;
    }

    public Integer getOrderBy() {
        return orderBy;
    }

    public AdminWorkbenchFunInfo setOrderBy(Integer orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public Integer getGroupSort() {
        return groupSort;
    }

    public AdminWorkbenchFunInfo setGroupSort(Integer groupSort) {
        this.groupSort = groupSort;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public AdminWorkbenchFunInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getGroupType() {
        return groupType;
    }

    public AdminWorkbenchFunInfo setGroupType(String groupType) {
        this.groupType = groupType;
        return this;
    }

    public List<AdminWorkbenchFunInfo> getChildren() {
        return children;
    }

    public AdminWorkbenchFunInfo setChildren(List<AdminWorkbenchFunInfo> children) {
        this.children = children;
        return this;
    }
}
