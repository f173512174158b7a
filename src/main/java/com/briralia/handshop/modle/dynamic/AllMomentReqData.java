/*
 * Holds the filters, sort order and paging of a list query, written and read by Jackson with
 * unknown keys skipped. Every field but the primitive isSelf is a reference type that starts null,
 * so a query carries only what a caller sets. Each setter returns this so a query can be built in
 * one chain. clone gives a field-by-field copy for reuse, sharing the lists, the orgIds array and
 * permissionData with the original. isS2BModel and hasPermission derive two flags from supplyType
 * and permissionData.
 */
package com.briralia.handshop.modle.dynamic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * Query of the moment/product/live lists (informationSource: where from, informationType: what kind).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllMomentReqData implements Serializable, Cloneable {

    private Long bossOrgId;
    private List<Long> carryMarketingActivityIds;
    /**
     * firstCategoryId, secondCategoryId, showCategoryId and categoryIds are separate fields;
     * setting one never clears another, so a stale one stays until it is set to null.
     */
    private Long firstCategoryId;
    private Long groupId;
    /**
     * ids and liveIds are independent lists; the query may carry both.
     */
    private List<Long> ids;
    private Integer informationSource;
    private Integer informationType;
    private Integer isHelpProduct;
    private Integer isMyself;
    /** 2: only the moments the account collected for forwarding. */
    private Integer isMyCollect;
    private Integer isSeckill;
    private Integer isShare;
    private String keyword;
    private Long labelId;
    /**
     * The single materialTypeId and the materialTypeIds list are not kept in step; switching from
     * one to the other leaves the old value in the query until it is set to null.
     */
    private Long materialTypeId;
    private Integer oneOpenShopStatus;
    /**
     * The only array among the id collections; clone shares it, and the setter stores it as
     * passed.
     */
    private Long[] orgIds;
    /**
     * Null until set, like the rest; nothing here supplies a default page or page size.
     */
    private Integer pageIndex;
    private Integer pageSize;
    private Integer promoteFlag;
    private Integer relationType;
    private Long secondCategoryId;
    /**
     * The name sortFiled, spelled this way, is also the JSON key through getSortFiled, so renaming
     * it changes what is sent.
     */
    private Integer sortFiled;
    private Integer sortType;
    private Integer status;
    /**
     * isS2BModel is true only when this is 2.
     */
    private Integer supplyType;
    private Integer taskSearchStatus;
    private Long topOrgId;
    private List<Integer> liveStatus;
    private Integer staffSelectBossTaskList;
    private Integer seckillType;
    private Integer isGroupPurchase;
    /**
     * The one primitive field: false by default and never null, so unlike the others it always has
     * a value.
     */
    private boolean isSelf;
    private String imgComps;
    /**
     * Null unless set; hasPermission treats a null value as permission granted.
     */
    private PermissionData permissionData;
    private Integer layoutStyles;
    private Long showCategoryId;
    private Integer supplyModel;
    private Long checkPointId;
    /**
     * showMyself, isMyself and isSelf are three separate fields; setting one leaves the other two
     * as they were.
     */
    private Integer showMyself;
    private List<Long> liveIds;
    private List<Integer> liveTypes;
    /** 2: only lives whose replay video is kept. */
    private Integer enableVideo;
    /** Made from (startTime) and up to (endTime) these times, in ms; null: any time. */
    private Long startTime;
    /**
     * Independent of startTime: either bound may be set alone, and nothing here checks that
     * endTime is not earlier than startTime.
     */
    private Long endTime;
    /** Of these categories (a followed shop's products). */
    private List<Long> categoryIds;
    private Integer searchType;
    /** 2: only the ones synced (forwarded) to the account's shop, 1: only those not; null: both. */
    private Integer sync;
    /** Of these material types. */
    private List<Long> materialTypeIds;

    public Long getBossOrgId() {
        return bossOrgId;
    }

    /**
     * Like every setter here it returns this, so new
     * AllMomentReqData().setBossOrgId(id).setPageIndex(1).setPageSize(20) builds a query in one
     * expression.
     */
    public AllMomentReqData setBossOrgId(Long bossOrgId) {
        this.bossOrgId = bossOrgId;
        return this;
    }

    public List<Long> getCarryMarketingActivityIds() {
        return carryMarketingActivityIds;
    }

    public AllMomentReqData setCarryMarketingActivityIds(List<Long> carryMarketingActivityIds) {
        this.carryMarketingActivityIds = carryMarketingActivityIds;
        return this;
    }

    public Long getFirstCategoryId() {
        return firstCategoryId;
    }

    public AllMomentReqData setFirstCategoryId(Long firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
        return this;
    }

    public Long getGroupId() {
        return groupId;
    }

    public AllMomentReqData setGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public List<Long> getIds() {
        return ids;
    }

    /**
     * Stores the caller's list itself, not a copy, so changing that list afterwards changes this
     * query and every clone that shares it.
     */
    public AllMomentReqData setIds(List<Long> ids) {
        this.ids = ids;
        return this;
    }

    public Integer getInformationSource() {
        return informationSource;
    }

    public AllMomentReqData setInformationSource(Integer informationSource) {
        this.informationSource = informationSource;
        return this;
    }

    public Integer getInformationType() {
        return informationType;
    }

    public AllMomentReqData setInformationType(Integer informationType) {
        this.informationType = informationType;
        return this;
    }

    public Integer getIsHelpProduct() {
        return isHelpProduct;
    }

    public AllMomentReqData setIsHelpProduct(Integer isHelpProduct) {
        this.isHelpProduct = isHelpProduct;
        return this;
    }

    public Integer getIsMyself() {
        return isMyself;
    }

    public AllMomentReqData setIsMyself(Integer isMyself) {
        this.isMyself = isMyself;
        return this;
    }

    public Integer getIsSeckill() {
        return isSeckill;
    }

    /** The products' origin: 3 released by the shop itself, 2 synced from a supplier, null all. */
    public Integer getIsShare() {
        return isShare;
    }

    public AllMomentReqData setIsShare(Integer isShare) {
        this.isShare = isShare;
        return this;
    }

    public AllMomentReqData setIsSeckill(Integer isSeckill) {
        this.isSeckill = isSeckill;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public AllMomentReqData setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public Long getLabelId() {
        return labelId;
    }

    public AllMomentReqData setLabelId(Long labelId) {
        this.labelId = labelId;
        return this;
    }

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    public AllMomentReqData setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }

    public Integer getOneOpenShopStatus() {
        return oneOpenShopStatus;
    }

    public AllMomentReqData setOneOpenShopStatus(Integer oneOpenShopStatus) {
        this.oneOpenShopStatus = oneOpenShopStatus;
        return this;
    }

    public Long[] getOrgIds() {
        return orgIds;
    }

    /**
     * Stores the array as given; later writes into it by the caller show in this query.
     */
    public AllMomentReqData setOrgIds(Long[] orgIds) {
        this.orgIds = orgIds;
        return this;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    /**
     * A clone can take a new page here without touching the original, since the field is replaced
     * rather than shared.
     */
    public AllMomentReqData setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public AllMomentReqData setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Integer getPromoteFlag() {
        return promoteFlag;
    }

    public AllMomentReqData setPromoteFlag(Integer promoteFlag) {
        this.promoteFlag = promoteFlag;
        return this;
    }

    public Integer getRelationType() {
        return relationType;
    }

    public AllMomentReqData setRelationType(Integer relationType) {
        this.relationType = relationType;
        return this;
    }

    public Long getSecondCategoryId() {
        return secondCategoryId;
    }

    public AllMomentReqData setSecondCategoryId(Long secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
        return this;
    }

    public Integer getSortFiled() {
        return sortFiled;
    }

    public AllMomentReqData setSortFiled(Integer sortFiled) {
        this.sortFiled = sortFiled;
        return this;
    }

    public Integer getSortType() {
        return sortType;
    }

    public AllMomentReqData setSortType(Integer sortType) {
        this.sortType = sortType;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public AllMomentReqData setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Integer getSupplyType() {
        return supplyType;
    }

    public AllMomentReqData setSupplyType(Integer supplyType) {
        this.supplyType = supplyType;
        return this;
    }

    public Integer getTaskSearchStatus() {
        return taskSearchStatus;
    }

    public AllMomentReqData setTaskSearchStatus(Integer taskSearchStatus) {
        this.taskSearchStatus = taskSearchStatus;
        return this;
    }

    public Long getTopOrgId() {
        return topOrgId;
    }

    public AllMomentReqData setTopOrgId(Long topOrgId) {
        this.topOrgId = topOrgId;
        return this;
    }

    public List<Integer> getLiveStatus() {
        return liveStatus;
    }

    /**
     * Swaps only this list's reference; liveIds and liveTypes stay as they were.
     */
    public AllMomentReqData setLiveStatus(List<Integer> liveStatus) {
        this.liveStatus = liveStatus;
        return this;
    }

    public List<Long> getLiveIds() {
        return liveIds;
    }

    public AllMomentReqData setLiveIds(List<Long> liveIds) {
        this.liveIds = liveIds;
        return this;
    }

    public List<Integer> getLiveTypes() {
        return liveTypes;
    }

    public AllMomentReqData setLiveTypes(List<Integer> liveTypes) {
        this.liveTypes = liveTypes;
        return this;
    }

    public Integer getEnableVideo() {
        return enableVideo;
    }

    public AllMomentReqData setEnableVideo(Integer enableVideo) {
        this.enableVideo = enableVideo;
        return this;
    }

    public Integer getStaffSelectBossTaskList() {
        return staffSelectBossTaskList;
    }

    public AllMomentReqData setStaffSelectBossTaskList(Integer staffSelectBossTaskList) {
        this.staffSelectBossTaskList = staffSelectBossTaskList;
        return this;
    }

    public Integer getSeckillType() {
        return seckillType;
    }

    public AllMomentReqData setSeckillType(Integer seckillType) {
        this.seckillType = seckillType;
        return this;
    }

    public Integer getIsGroupPurchase() {
        return isGroupPurchase;
    }

    public AllMomentReqData setIsGroupPurchase(Integer isGroupPurchase) {
        this.isGroupPurchase = isGroupPurchase;
        return this;
    }

    /**
     * The annotation keeps the JSON key "isSelf"; a boolean is-getter would otherwise be read as
     * "self".
     */
    @JsonProperty("isSelf")
    public boolean isSelf() {
        return isSelf;
    }

    public AllMomentReqData setSelf(boolean isSelf) {
        this.isSelf = isSelf;
        return this;
    }

    public String getImgComps() {
        return imgComps;
    }

    public AllMomentReqData setImgComps(String imgComps) {
        this.imgComps = imgComps;
        return this;
    }

    public PermissionData getPermissionData() {
        return permissionData;
    }

    /**
     * Replaces what hasPermission reads; passing null makes hasPermission return true.
     */
    public AllMomentReqData setPermissionData(PermissionData permissionData) {
        this.permissionData = permissionData;
        return this;
    }

    public Integer getLayoutStyles() {
        return layoutStyles;
    }

    public AllMomentReqData setLayoutStyles(Integer layoutStyles) {
        this.layoutStyles = layoutStyles;
        return this;
    }

    public Long getShowCategoryId() {
        return showCategoryId;
    }

    public AllMomentReqData setShowCategoryId(Long showCategoryId) {
        this.showCategoryId = showCategoryId;
        return this;
    }

    public Integer getSupplyModel() {
        return supplyModel;
    }

    public AllMomentReqData setSupplyModel(Integer supplyModel) {
        this.supplyModel = supplyModel;
        return this;
    }

    public Long getCheckPointId() {
        return checkPointId;
    }

    public AllMomentReqData setCheckPointId(Long checkPointId) {
        this.checkPointId = checkPointId;
        return this;
    }

    public Integer getShowMyself() {
        return showMyself;
    }

    public AllMomentReqData setShowMyself(Integer showMyself) {
        this.showMyself = showMyself;
        return this;
    }

    /**
     * Object.clone copies each field's value. Boxed numbers and strings can then be replaced per
     * copy, but lists, orgIds and permissionData are the same objects in both, so edit them by
     * setting new ones, not by mutating. The return type is narrowed so callers need no cast.
     */
    @Override
    public AllMomentReqData clone() {
        try {
            return (AllMomentReqData) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable; the checked exception is wrapped
            // so clone declares no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** S2B supply model: the query reads a supplier's shared materials. */
    public boolean isS2BModel() {
        // The null check comes first because supplyType == 2 unboxes and would throw on null; for
        // example, 2 gives true, while 1 or null gives false.
        return supplyType != null && supplyType == 2;
    }

    /** Whether the list may be shown: no permission data, or data that grants it. */
    public boolean hasPermission() {
        // The || short-circuits on null, so permissionData.hasPermission is only ever called on a
        // present object.
        return permissionData == null || permissionData.hasPermission();
    }


    public Integer getIsMyCollect() {
        return isMyCollect;
    }

    public AllMomentReqData setIsMyCollect(Integer isMyCollect) {
        this.isMyCollect = isMyCollect;
        return this;
    }

    public Long getStartTime() {
        return startTime;
    }

    public AllMomentReqData setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public Long getEndTime() {
        return endTime;
    }

    /**
     * Pass null to drop the upper bound, as setStartTime with null drops the lower one.
     */
    public AllMomentReqData setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public AllMomentReqData setCategoryIds(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
        return this;
    }

    public Integer getSearchType() {
        return searchType;
    }

    public AllMomentReqData setSearchType(Integer searchType) {
        this.searchType = searchType;
        return this;
    }

    public Integer getSync() {
        return sync;
    }

    /**
     * Passing null lifts the filter again after a 1 or 2 was set.
     */
    public AllMomentReqData setSync(Integer sync) {
        this.sync = sync;
        return this;
    }

    public List<Long> getMaterialTypeIds() {
        return materialTypeIds;
    }

    /**
     * Keeps the caller's list like the other list setters, and does not touch materialTypeId.
     */
    public AllMomentReqData setMaterialTypeIds(List<Long> materialTypeIds) {
        this.materialTypeIds = materialTypeIds;
        return this;
    }
}
