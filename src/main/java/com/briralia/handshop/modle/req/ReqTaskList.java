package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReqTaskList implements Serializable {

    private Integer finishFlag;
    private Integer pageIndex;
    private Integer pageSize;
    private Integer status;
    private Integer style;
    private Integer cycleNum;
    private Long loginOrgId;
    private Long id;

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
}
