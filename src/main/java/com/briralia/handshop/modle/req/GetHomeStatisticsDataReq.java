package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetHomeStatisticsDataReq implements Serializable {

    private Long orgId;
    private Long startTime;
    private Long endTime;
    private String staff;
    private List<JsonNode> titleList;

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

    public String getStaff() {
        return staff;
    }

    public GetHomeStatisticsDataReq setStaff(String staff) {
        this.staff = staff;
        return this;
    }

    public List<JsonNode> getTitleList() {
        return titleList;
    }

    public GetHomeStatisticsDataReq setTitleList(List<JsonNode> titleList) {
        this.titleList = titleList;
        return this;
    }
}
