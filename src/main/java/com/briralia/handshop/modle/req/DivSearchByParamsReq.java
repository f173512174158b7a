package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DivSearchByParamsReq implements Serializable {

    private Integer activityType;
    private String excludeActivityTypes;
    private String excludeMomentTypes;
    private Integer momentType;
    private String name;
    private Integer pageIndex;

    public Integer getActivityType() {
        return activityType;
    }

    public DivSearchByParamsReq setActivityType(Integer activityType) {
        this.activityType = activityType;
        return this;
    }

    public String getExcludeActivityTypes() {
        return excludeActivityTypes;
    }

    public DivSearchByParamsReq setExcludeActivityTypes(String excludeActivityTypes) {
        this.excludeActivityTypes = excludeActivityTypes;
        return this;
    }

    public String getExcludeMomentTypes() {
        return excludeMomentTypes;
    }

    public DivSearchByParamsReq setExcludeMomentTypes(String excludeMomentTypes) {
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
}
