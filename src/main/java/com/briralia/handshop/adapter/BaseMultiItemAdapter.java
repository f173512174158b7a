/*
 * Maps each row to a view type, and each view type to a layout. getDefItemViewType reads the type
 * from the item: through MultiItemEntity where the item implements it, otherwise through a public
 * no-argument getter found by reflection. onCreateDefViewHolder then looks up the layout that
 * addItemType registered for that type. Every type that can occur must be registered before rows
 * are created.
 */
package com.briralia.handshop.adapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.reflect.Method;
import java.util.List;

/**
 * A list with one layout per view type (registered with {@link #addItemType}). A row's view type is
 * the item's {@code getItemType()}, or its {@code getInformationType()} for the moment models;
 * subclasses may decide it themselves in {@link #getDefItemViewType}.
 */
public abstract class BaseMultiItemAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Returned for null items and for items with no readable type. No layout is registered for it
     * unless a subclass adds one, so such a row throws in onCreateDefViewHolder.
     */
    public static final int TYPE_NOT_FOUND = -404;

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemAdapter(@Nullable List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        if (item == null) return TYPE_NOT_FOUND;
        if (item instanceof MultiItemEntity) return ((MultiItemEntity) item).getItemType();
        // getItemType wins when an item has both getters. An item with only getInformationType
        // returning 3 gets type 3.
        Integer type = readType(item, "getItemType");
        if (type == null) type = readType(item, "getInformationType");
        return type == null ? TYPE_NOT_FOUND : type;
    }

    private static Integer readType(Object item, String getter) {
        try {
            Method m = item.getClass().getMethod(getter);
            Object v = m.invoke(item);
            // A getter returning null or a non-number counts as absent. A Long or Short result is
            // narrowed with intValue.
            return v instanceof Number ? ((Number) v).intValue() : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // 0 is the default for an unregistered type, and no layout resource id is 0.
        int layoutId = layouts.get(viewType, 0);
        if (layoutId == 0) {
            throw new IllegalStateException("no layout registered for item type " + viewType);
        }
        return createBaseViewHolder(parent, layoutId);
    }
}
