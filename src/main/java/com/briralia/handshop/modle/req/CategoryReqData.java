/*
 * Holds the filters of a category-tree query as a mutable bean that Jackson can read and write.
 * Every field is a nullable wrapper, so anything not set stays null. Two constructors fill either
 * the seven tree fields or those plus keyword, status, boss org and paging, while the no-argument
 * one lets the object be created empty and filled through the chained setters. Each setter returns
 * this.
 */
package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** Query of a category tree (categoryType 1 product, 2 moment). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryReqData implements Serializable {

    /**
     * Needed because the class declares other constructors: without it Jackson has no default
     * constructor to create the object with when reading JSON, and setter-style building would be
     * impossible.
     */
    public CategoryReqData() {
    }

    /**
     * Short form for tree lookups: keyword, status, bossOrgId, pageSize and pageIndex are left
     * null.
     */
    public CategoryReqData(Long orgId, Long parentId, Long categoryId, Integer categoryType, Integer type, Integer momentType, Long materialTypeId) {
        this.orgId = orgId;
        this.parentId = parentId;
        this.categoryId = categoryId;
        this.categoryType = categoryType;
        this.type = type;
        this.momentType = momentType;
        this.materialTypeId = materialTypeId;
    }

    /**
     * Full form; the arguments follow the field order, and several neighbours share a type (orgId,
     * parentId, categoryId are all Long; pageSize and pageIndex are both Integer), so swapping two
     * of them still compiles and silently sends the wrong filter.
     */
    public CategoryReqData(Long orgId, Long parentId, Long categoryId, Integer categoryType, Integer type, Integer momentType, Long materialTypeId, String keyword, Integer status, Long bossOrgId, Integer pageSize, Integer pageIndex) {
        this.orgId = orgId;
        this.parentId = parentId;
        this.categoryId = categoryId;
        this.categoryType = categoryType;
        this.type = type;
        this.momentType = momentType;
        this.materialTypeId = materialTypeId;
        this.keyword = keyword;
        this.status = status;
        this.bossOrgId = bossOrgId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    /**
     * orgId and bossOrgId are independent fields; both may be set at once and nothing here makes
     * one depend on the other.
     */
    private Long orgId;
    private Long parentId;
    /**
     * parentId and categoryId are kept apart as well; this class neither requires nor checks that
     * one belongs under the other.
     */
    private Long categoryId;
    private Integer categoryType;
    private Integer type;
    private Integer momentType;
    private Long materialTypeId;
    private String keyword;
    private Integer status;
    private Long bossOrgId;
    private Integer pageSize;
    private Integer pageIndex;

    /**
     * Getters return the stored value as is, null included; setters return this, so for example
     * new CategoryReqData().setOrgId(id).setCategoryType(2) builds a moment-category query in one
     * expression.
     */
    public Long getOrgId() {
        return orgId;
    }

    public CategoryReqData setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Long getParentId() {
        return parentId;
    }

    public CategoryReqData setParentId(Long parentId) {
        this.parentId = parentId;
        return this;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public CategoryReqData setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public Integer getCategoryType() {
        return categoryType;
    }

    public CategoryReqData setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public CategoryReqData setType(Integer type) {
        this.type = type;
        return this;
    }

    public Integer getMomentType() {
        return momentType;
    }

    public CategoryReqData setMomentType(Integer momentType) {
        this.momentType = momentType;
        return this;
    }

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    public CategoryReqData setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public CategoryReqData setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public CategoryReqData setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Long getBossOrgId() {
        return bossOrgId;
    }

    public CategoryReqData setBossOrgId(Long bossOrgId) {
        this.bossOrgId = bossOrgId;
        return this;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public CategoryReqData setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public CategoryReqData setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }
}
