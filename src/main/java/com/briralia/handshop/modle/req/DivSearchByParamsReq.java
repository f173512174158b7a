/*
 * Bundles the filters of a paged search: a name, an activity type and a moment type to include,
 * lists of activity and moment types to leave out, plus the org, search type, use and staff codes.
 * All fields are nullable and start null; setters store their argument and return this for
 * chaining.
 */
package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON properties are ignored when Jackson reads this type back, so extra server fields do
 * not make reading fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DivSearchByParamsReq implements Serializable {

    /**
     * A single activityType and the excludeActivityTypes list can both be set; this class does not
     * reconcile them, so a type that is both included and excluded is passed on as such.
     */
    private Integer activityType;
    /**
     * Both exclude lists are stored by reference, so changing a list after setting it changes the
     * request too.
     */
    private List<Integer> excludeActivityTypes;
    private List<Integer> excludeMomentTypes;
    private Integer momentType;
    private String name;
    /**
     * pageIndex and pageSize are separate nullable Integers with no defaults; paging that is never
     * set stays null.
     */
    private Integer pageIndex;
    private Long orgId;
    private Integer searchType;
    private Integer pageSize;
    private Integer useFor;
    /**
     * staff, useFor and searchType are plain Integer codes whose values are not defined in this
     * class.
     */
    private Integer staff;

    /**
     * Getters return fields as stored; each setter returns this so calls chain.
     */
    public Integer getActivityType() {
        return activityType;
    }

    public DivSearchByParamsReq setActivityType(Integer activityType) {
        this.activityType = activityType;
        return this;
    }

    public List<Integer> getExcludeActivityTypes() {
        return excludeActivityTypes;
    }

    public DivSearchByParamsReq setExcludeActivityTypes(List<Integer> excludeActivityTypes) {
        this.excludeActivityTypes = excludeActivityTypes;
        return this;
    }

    public List<Integer> getExcludeMomentTypes() {
        return excludeMomentTypes;
    }

    public DivSearchByParamsReq setExcludeMomentTypes(List<Integer> excludeMomentTypes) {
        this.excludeMomentTypes = excludeMomentTypes;
        return this;
    }

    public Integer getMomentType() {
        return momentType;
    }

    public DivSearchByParamsReq setMomentType(Integer momentType) {
        this.momentType = momentType;
        return this;
    }

    public String getName() {
        return name;
    }

    public DivSearchByParamsReq setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public DivSearchByParamsReq setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public DivSearchByParamsReq setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Integer getSearchType() {
        return searchType;
    }

    public DivSearchByParamsReq setSearchType(Integer searchType) {
        this.searchType = searchType;
        return this;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public DivSearchByParamsReq setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Integer getUseFor() {
        return useFor;
    }

    public DivSearchByParamsReq setUseFor(Integer useFor) {
        this.useFor = useFor;
        return this;
    }

    public Integer getStaff() {
        return staff;
    }

    public DivSearchByParamsReq setStaff(Integer staff) {
        this.staff = staff;
        return this;
    }
}
