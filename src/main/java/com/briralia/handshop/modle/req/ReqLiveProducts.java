/*
 * Holds the paging and filter values of one product query for a live room. Jackson can build it
 * through the empty constructor and setters, skipping unknown keys, while app code can use the
 * six-argument constructor or chained setters that each return this.
 */
package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** Query of a live room's products. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReqLiveProducts implements Serializable {

    /**
     * Leaves every field null; Jackson needs this constructor, and it also lets a query be built
     * purely with setters.
     */
    public ReqLiveProducts() {
    }

    /**
     * Sets six fields; bossOrgId and keyword stay null until their setters are called.
     */
    public ReqLiveProducts(Long liveId, Integer pageSize, Integer pageIndex, Integer type, Integer saleStatus, Integer isStaff) {
        this.liveId = liveId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.type = type;
        this.saleStatus = saleStatus;
        this.isStaff = isStaff;
    }

    private Long liveId;
    private Integer pageSize;
    private Integer pageIndex;
    private Integer type;
    private Integer saleStatus;
    private Integer isStaff;
    /**
     * bossOrgId is not a constructor argument, so a query that needs it must call setBossOrgId.
     */
    private Long bossOrgId;
    private String keyword;

    public Long getLiveId() {
        return liveId;
    }

    /**
     * Each setter returns this, so a query can be adjusted in one chain, for example new
     * ReqLiveProducts().setLiveId(id).setPageIndex(1).
     */
    public ReqLiveProducts setLiveId(Long liveId) {
        this.liveId = liveId;
        return this;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public ReqLiveProducts setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public ReqLiveProducts setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public ReqLiveProducts setType(Integer type) {
        this.type = type;
        return this;
    }

    public Integer getSaleStatus() {
        return saleStatus;
    }

    public ReqLiveProducts setSaleStatus(Integer saleStatus) {
        this.saleStatus = saleStatus;
        return this;
    }

    public Integer getIsStaff() {
        return isStaff;
    }

    public ReqLiveProducts setIsStaff(Integer isStaff) {
        this.isStaff = isStaff;
        return this;
    }

    public Long getBossOrgId() {
        return bossOrgId;
    }

    public ReqLiveProducts setBossOrgId(Long bossOrgId) {
        this.bossOrgId = bossOrgId;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public ReqLiveProducts setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
