package com.briralia.handshop.adapter;

import androidx.annotation.Nullable;

import com.briralia.handshop.holder.MViewHoder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * A list adapter whose rows are {@link MViewHoder}s, so a row with a data-binding layout
 * carries its binding.
 */
public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, MViewHoder> {

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }
}
