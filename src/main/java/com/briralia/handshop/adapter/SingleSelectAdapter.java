package com.briralia.handshop.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.briralia.handshop.holder.MViewHoder;

import java.lang.reflect.Method;
import java.util.List;

/**
 * A list in which one row at a time is selected: a click selects the clicked row (the item's
 * {@code setSelected(boolean)} flag), then calls the listener given to {@link #setMItemClickListener}.
 * Subclasses draw a row in {@link #onConvert}, reading the item's {@code isSelected()}.
 */
public abstract class SingleSelectAdapter<T> extends BaseQuickAdapter<T, MViewHoder> {

    private OnItemClickListener mItemClickListener;

    public SingleSelectAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        setOnItemClickListener((adapter, view, position) -> {
            setCurSelectItem(position);
            if (mItemClickListener != null) mItemClickListener.onItemClick(adapter, view, position);
        });
    }

    public void setMItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Selects the row at position and clears the others. */
    public void setCurSelectItem(int position) {
        List<T> data = getData();
        for (int i = 0; i < data.size(); i++) {
            setItemSelected(data.get(i), i == position);
        }
        notifyDataSetChanged();
    }

    /** Selects the given item (compared by equals) and clears the others. */
    public void setCurSelectItem(T item) {
        setCurSelectItem(getData().indexOf(item));
    }

    /** The selected row's index, or -1 when none is. */
    public int getSelectedIndex() {
        List<T> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (isItemSelected(data.get(i))) return i;
        }
        return -1;
    }

    /** The selected item, or null when none is. */
    public T getCurrentSelectItem() {
        for (T t : getData()) {
            if (isItemSelected(t)) return t;
        }
        return null;
    }

    @Override
    protected void convert(MViewHoder helper, T item) {
        onConvert(helper, item);
    }

    protected void onConvert(BaseViewHolder helper, T item) {
    }

    protected static void setItemSelected(Object item, boolean selected) {
        if (item == null) return;
        try {
            Method m = item.getClass().getMethod("setSelected", boolean.class);
            m.invoke(item, selected);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(item.getClass().getName() + " has no setSelected(boolean)", e);
        }
    }

    protected static boolean isItemSelected(Object item) {
        if (item == null) return false;
        try {
            Method m = item.getClass().getMethod("isSelected");
            return Boolean.TRUE.equals(m.invoke(item));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(item.getClass().getName() + " has no isSelected()", e);
        }
    }
}
