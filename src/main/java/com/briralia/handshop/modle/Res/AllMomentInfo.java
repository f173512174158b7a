package com.briralia.handshop.modle.Res;

import com.briralia.handshop.modle.DiyPageInfo;
import com.briralia.handshop.modle.SelectRelationActivityInfo;
import com.briralia.handshop.modle.SelectRelationTemplateInfo;
import com.briralia.handshop.modle.Task;
import com.briralia.handshop.modle.dynamic.DynamicInfo;
import com.briralia.handshop.modle.dynamic.OnlineProductInfo;
import com.briralia.handshop.modle.live.LiveShopInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** One entry of the all-content list: a moment, a product, a task or a live, by informationType; taskInfo is the task it is promoted for. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllMomentInfo implements Serializable, com.chad.library.adapter.base.entity.MultiItemEntity,
        com.briralia.handshop.adapter.MultipleSelectAdapter.SelectItem {

    private DynamicInfo dynamicInfo;
    private Integer informationType;
    private OnlineProductInfo productInfo;
    private Task taskInfo;
    private LiveShopInfo liveInfo;
    private SelectRelationActivityInfo activityInfo;
    private DiyPageInfo diyPageInfo;
    private SelectRelationTemplateInfo templateInfo;
    /** Row kind in the grouped live lists: 99 a group header, 7 a live (see BaseLiveGroupFragment). */
    private Integer itemType;
    /** How many promoters have shared this entry. */
    private int promoteNum;

    /** The row kind the multi-type lists bind it with: the one set, else its informationType (0 without either). */
    @Override
    public int getItemType() {
        return itemType != null ? itemType : informationType != null ? informationType : 0;
    }

    public AllMomentInfo setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public int getPromoteNum() {
        return promoteNum;
    }

    public AllMomentInfo setPromoteNum(int promoteNum) {
        this.promoteNum = promoteNum;
        return this;
    }

    public SelectRelationActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public AllMomentInfo setActivityInfo(SelectRelationActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
        return this;
    }

    public DiyPageInfo getDiyPageInfo() {
        return diyPageInfo;
    }

    public AllMomentInfo setDiyPageInfo(DiyPageInfo diyPageInfo) {
        this.diyPageInfo = diyPageInfo;
        return this;
    }

    public SelectRelationTemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    public AllMomentInfo setTemplateInfo(SelectRelationTemplateInfo templateInfo) {
        this.templateInfo = templateInfo;
        return this;
    }

    public DynamicInfo getDynamicInfo() {
        return dynamicInfo;
    }

    public AllMomentInfo setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
        return this;
    }

    public Integer getInformationType() {
        return informationType;
    }

    public AllMomentInfo setInformationType(Integer informationType) {
        this.informationType = informationType;
        return this;
    }

    public OnlineProductInfo getProductInfo() {
        return productInfo;
    }

    public AllMomentInfo setProductInfo(OnlineProductInfo productInfo) {
        this.productInfo = productInfo;
        return this;
    }

    public Task getTaskInfo() {
        return taskInfo;
    }

    public AllMomentInfo setTaskInfo(Task taskInfo) {
        this.taskInfo = taskInfo;
        return this;
    }

    public LiveShopInfo getLiveInfo() {
        return liveInfo;
    }

    public AllMomentInfo setLiveInfo(LiveShopInfo liveInfo) {
        this.liveInfo = liveInfo;
        return this;
    }

    /** Whether the entry is a product (informationType 2); null while the type is unknown. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Boolean isProduct() {
        return informationType == null ? null : informationType == 2;
    }

    /** Ticked in a picker (the live-room picker of a task target); not part of the answer. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    private boolean selected;

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelect(boolean select) {
        this.selected = select;
    }

    /** A live entry is known by its live room (dynamicInfo.liveInfo), as the task target keeps it. */
    @Override
    public Long selectId() {
        return dynamicInfo == null || dynamicInfo.getLiveInfo() == null ? null : dynamicInfo.getLiveInfo().getId();
    }
}
