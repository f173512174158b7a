/*
 * Holds the filters of a staff list query, namely live status, role type and two sort codes, as
 * nullable Integers that start null; each setter stores its argument and returns this for
 * chaining.
 */
package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetStaffListReq implements Serializable {

    private Integer liveStatus;
    private Integer roleType;
    /**
     * sort and sortType are independent codes and can be set one without the other; their values
     * are not defined in this class.
     */
    private Integer sort;
    private Integer sortType;

    public Integer getLiveStatus() {
        return liveStatus;
    }

    public GetStaffListReq setLiveStatus(Integer liveStatus) {
        this.liveStatus = liveStatus;
        return this;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public GetStaffListReq setRoleType(Integer roleType) {
        this.roleType = roleType;
        return this;
    }

    public Integer getSort() {
        return sort;
    }

    public GetStaffListReq setSort(Integer sort) {
        this.sort = sort;
        return this;
    }

    public Integer getSortType() {
        return sortType;
    }

    public GetStaffListReq setSortType(Integer sortType) {
        this.sortType = sortType;
        return this;
    }
}
