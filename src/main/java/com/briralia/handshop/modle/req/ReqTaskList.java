/*
 * Carries the filters and paging of a task list query as boxed fields that stay null until set.
 * Setters return this for chaining, and unknown JSON keys are skipped when read. clone gives an
 * independent copy, so a caller can vary, say, the page index without changing the request it
 * holds.
 */
package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReqTaskList implements Serializable, Cloneable {

    /**
     * All fields are immutable Integer or Long values, so the shallow copy made by clone shares no
     * changeable state with the original.
     */
    private Integer finishFlag;
    private Integer pageIndex;
    private Integer pageSize;
    private Integer status;
    private Integer style;
    private Integer cycleNum;
    private Long loginOrgId;
    private Long id;
    private Integer orgIdentity;
    private Integer viewType;
    private Long bossOrgId;
    private Long busId;
    private Integer type;

    public Integer getFinishFlag() {
        return finishFlag;
    }

    public ReqTaskList setFinishFlag(Integer finishFlag) {
        this.finishFlag = finishFlag;
        return this;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public ReqTaskList setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public ReqTaskList setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public ReqTaskList setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Integer getStyle() {
        return style;
    }

    public ReqTaskList setStyle(Integer style) {
        this.style = style;
        return this;
    }

    public Integer getCycleNum() {
        return cycleNum;
    }

    public ReqTaskList setCycleNum(Integer cycleNum) {
        this.cycleNum = cycleNum;
        return this;
    }

    public Long getLoginOrgId() {
        return loginOrgId;
    }

    public ReqTaskList setLoginOrgId(Long loginOrgId) {
        this.loginOrgId = loginOrgId;
        return this;
    }

    public Long getId() {
        return id;
    }

    public ReqTaskList setId(Long id) {
        this.id = id;
        return this;
    }

    public Integer getOrgIdentity() {
        return orgIdentity;
    }

    public ReqTaskList setOrgIdentity(Integer orgIdentity) {
        this.orgIdentity = orgIdentity;
        return this;
    }

    public Integer getViewType() {
        return viewType;
    }

    public ReqTaskList setViewType(Integer viewType) {
        this.viewType = viewType;
        return this;
    }

    public Long getBossOrgId() {
        return bossOrgId;
    }

    public ReqTaskList setBossOrgId(Long bossOrgId) {
        this.bossOrgId = bossOrgId;
        return this;
    }

    public Long getBusId() {
        return busId;
    }

    public ReqTaskList setBusId(Long busId) {
        this.busId = busId;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public ReqTaskList setType(Integer type) {
        this.type = type;
        return this;
    }

    /** A copy to change without touching the request it came from. */
    @Override
    public ReqTaskList clone() {
        try {
            // Object.clone copies each field reference into a new instance of the runtime class,
            // so the cast to ReqTaskList holds.
            return (ReqTaskList) super.clone();
        } catch (CloneNotSupportedException e) {
            // This catch is unreachable while the class implements Cloneable. Wrapping the
            // exception as unchecked lets the override drop the checked exception and return
            // ReqTaskList, so callers need no cast or try block.
            throw new IllegalStateException(e);
        }
    }
}
