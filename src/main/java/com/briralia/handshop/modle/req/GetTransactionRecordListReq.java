/*
 * Holds a paged query of an account's transactions, filtered by org, a list of order types and a
 * month. Fields are nullable wrappers, filled either by the five-argument constructor or by
 * setters that return this. The month string is kept as given and is neither parsed nor checked
 * here.
 */
package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/** Query of an account's transactions in one month (yyyyMM). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetTransactionRecordListReq implements Serializable {

    /**
     * Needed alongside the other constructor so the object can be created empty for JSON reading
     * or chaining.
     */
    public GetTransactionRecordListReq() {
    }

    /**
     * Arguments follow the field order; pageIndex and pageSize are both Integer, so passing them
     * in swapped order still compiles.
     */
    public GetTransactionRecordListReq(Integer pageIndex, Integer pageSize, Long orgId, List<Integer> orderType, String month) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.orgId = orgId;
        this.orderType = orderType;
        this.month = month;
    }

    private Integer pageIndex;
    private Integer pageSize;
    private Long orgId;
    /**
     * orderType is a list, so one query can ask for several types at once; it is stored by
     * reference, and null leaves the filter unset.
     */
    private List<Integer> orderType;
    /**
     * month is expected as six yyyyMM characters, but any string is accepted and passed on
     * unchanged.
     */
    private String month;

    public Integer getPageIndex() {
        return pageIndex;
    }

    public GetTransactionRecordListReq setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public GetTransactionRecordListReq setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public GetTransactionRecordListReq setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public List<Integer> getOrderType() {
        return orderType;
    }

    public GetTransactionRecordListReq setOrderType(List<Integer> orderType) {
        this.orderType = orderType;
        return this;
    }

    public String getMonth() {
        return month;
    }

    public GetTransactionRecordListReq setMonth(String month) {
        this.month = month;
        return this;
    }
}
