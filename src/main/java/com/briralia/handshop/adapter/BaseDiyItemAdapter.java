package com.briralia.handshop.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.briralia.handshop.diy.DiyComprehensiveNavData;
import com.briralia.handshop.modle.DiyDisplayInfo;
import com.briralia.handshop.modle.dynamic.OnlineProductInfo;

import java.util.List;

/**
 * A list of rows of several types (each type's layout set with addItemType) that stand under a
 * shop's DIY navigation bar: {@link #getDiyNavData()} is that bar's data, whose colour the rows'
 * buttons take; null where the list has no such bar. In a DIY module the rows also follow the
 * module's display info (sales, new-release marks), the S2B supply model, whether the owner
 * shop's info shows, and whether the list is the white group's.
 */
public abstract class BaseDiyItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    private DiyComprehensiveNavData diyNavData;
    private DiyDisplayInfo diyDisplayInfo;
    private boolean s2BModel;
    private boolean showOrgInfo;
    private boolean whiteGroup;

    public BaseDiyItemAdapter(@Nullable List<T> data) {
        super(data);
    }

    public DiyComprehensiveNavData getDiyNavData() {
        return diyNavData;
    }

    public void setDiyNavData(DiyComprehensiveNavData diyNavData) {
        this.diyNavData = diyNavData;
    }

    public DiyDisplayInfo getDiyDisplayInfo() {
        return diyDisplayInfo;
    }

    public void setDiyDisplayInfo(DiyDisplayInfo diyDisplayInfo) {
        this.diyDisplayInfo = diyDisplayInfo;
    }

    public boolean isS2BModel() {
        return s2BModel;
    }

    public void setS2BModel(boolean s2BModel) {
        this.s2BModel = s2BModel;
    }

    public boolean isShowOrgInfo() {
        return showOrgInfo;
    }

    public void setShowOrgInfo(boolean showOrgInfo) {
        this.showOrgInfo = showOrgInfo;
    }

    public boolean isWhiteGroup() {
        return whiteGroup;
    }

    public void setWhiteGroup(boolean whiteGroup) {
        this.whiteGroup = whiteGroup;
    }

    /** Whether newly released products are marked (the module's showNewRelease is 1). */
    public boolean isShowNewRelease() {
        return diyDisplayInfo != null && diyDisplayInfo.getShowNewRelease() != null
                && diyDisplayInfo.getShowNewRelease() == 1;
    }

    /** "关联n个推广素材": the product's related materials. */
    public String getRelativeMomentDesc(OnlineProductInfo productInfo) {
        int size = productInfo.getRelativeMoments() == null ? 0 : productInfo.getRelativeMoments().size();
        return "关联" + size + "个推广素材";
    }
}
