/*
 * Holds the filters of a home statistics query: an org, a time range, a staff code, a list of
 * titles and a material type. Every field is a nullable wrapper that starts null, and every setter
 * stores its argument and returns this so a query is built in one chain.
 */
package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetHomeStatisticsDataReq implements Serializable {

    private Long orgId;
    /**
     * startTime and endTime are stored as given; nothing here checks that the start comes before
     * the end or fixes the unit.
     */
    private Long startTime;
    private Long endTime;
    private Integer staff;
    /**
     * titleList is stored by reference, so later changes to the caller's list also change this
     * request; null leaves it unset.
     */
    private List<String> titleList;
    private Long materialTypeId;

    /**
     * Getters return the stored value as is, null included.
     */
    public Long getOrgId() {
        return orgId;
    }

    public GetHomeStatisticsDataReq setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Long getStartTime() {
        return startTime;
    }

    public GetHomeStatisticsDataReq setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public Long getEndTime() {
        return endTime;
    }

    public GetHomeStatisticsDataReq setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public Integer getStaff() {
        return staff;
    }

    public GetHomeStatisticsDataReq setStaff(Integer staff) {
        this.staff = staff;
        return this;
    }

    public List<String> getTitleList() {
        return titleList;
    }

    public GetHomeStatisticsDataReq setTitleList(List<String> titleList) {
        this.titleList = titleList;
        return this;
    }

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    public GetHomeStatisticsDataReq setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }
}
