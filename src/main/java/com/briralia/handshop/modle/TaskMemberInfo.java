/*
 * Holds the participation counts of a task as Jackson maps them from JSON, ignoring unknown
 * properties, with chainable setters. Each count is a boxed Integer, so an omitted count stays
 * null and must be checked before unboxing or dividing.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** How many shops, staff and sales take part in a task (answer of getTaskMemberInfo). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskMemberInfo implements Serializable {

    private Integer orgNum;
    private Integer staffNum;
    private Integer saleNum;
    /**
     * Nothing here keeps a join count at or below its total, so a ratio such as 3 of 12 should
     * guard against null and a zero total.
     */
    private Integer joinStaffNum;
    private Integer joinSaleNum;

    public Integer getOrgNum() {
        return orgNum;
    }

    public TaskMemberInfo setOrgNum(Integer orgNum) {
        this.orgNum = orgNum;
        return this;
    }

    public Integer getStaffNum() {
        return staffNum;
    }

    public TaskMemberInfo setStaffNum(Integer staffNum) {
        this.staffNum = staffNum;
        return this;
    }

    public Integer getSaleNum() {
        return saleNum;
    }

    public TaskMemberInfo setSaleNum(Integer saleNum) {
        this.saleNum = saleNum;
        return this;
    }

    public Integer getJoinStaffNum() {
        return joinStaffNum;
    }

    public TaskMemberInfo setJoinStaffNum(Integer joinStaffNum) {
        this.joinStaffNum = joinStaffNum;
        return this;
    }

    public Integer getJoinSaleNum() {
        return joinSaleNum;
    }

    public TaskMemberInfo setJoinSaleNum(Integer joinSaleNum) {
        this.joinSaleNum = joinSaleNum;
        return this;
    }
}
