package com.briralia.handshop.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.briralia.handshop.diy.DiyComprehensiveNavData;

import java.util.List;

/**
 * A list of rows of several types (each type's layout set with addItemType) that stand under a
 * shop's DIY navigation bar: {@link #getDiyNavData()} is that bar's data, whose colour the rows'
 * buttons take; null where the list has no such bar.
 */
public abstract class BaseDiyItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    private DiyComprehensiveNavData diyNavData;

    public BaseDiyItemAdapter(@Nullable List<T> data) {
        super(data);
    }

    public DiyComprehensiveNavData getDiyNavData() {
        return diyNavData;
    }

    public void setDiyNavData(DiyComprehensiveNavData diyNavData) {
        this.diyNavData = diyNavData;
    }
}
