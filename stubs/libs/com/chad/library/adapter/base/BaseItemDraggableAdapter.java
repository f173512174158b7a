package com.chad.library.adapter.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.List;

/**
 * Stand-in for the list adapter library's draggable adapter (BaseRecyclerViewAdapterHelper 2.x,
 * not served by Maven Central): a BaseQuickAdapter whose rows can be dragged to reorder the data
 * list, through its own DraggableController.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final DraggableController draggableController = new DraggableController(this);

    public BaseItemDraggableAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public BaseItemDraggableAdapter(@Nullable List<T> data) {
        super(data);
    }

    public DraggableController getmDraggableController() {
        return draggableController;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        super.onBindViewHolder(holder, position);
        draggableController.initView(holder);
    }

    public void enableDragItem(@NonNull ItemTouchHelper itemTouchHelper) {
        draggableController.enableDragItem(itemTouchHelper);
    }

    public void enableDragItem(@NonNull ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        draggableController.enableDragItem(itemTouchHelper, toggleViewId, dragOnLongPress);
    }

    public void disableDragItem() {
        draggableController.disableDragItem();
    }

    public boolean isItemDraggable() {
        return draggableController.isItemDraggable();
    }

    public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
        draggableController.setOnItemDragListener(onItemDragListener);
    }

    public int getViewHolderPosition(RecyclerView.ViewHolder viewHolder) {
        return draggableController.getViewHolderPosition(viewHolder);
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        draggableController.onItemDragStart(viewHolder);
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        draggableController.onItemDragMoving(source, target);
    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        draggableController.onItemDragEnd(viewHolder);
    }
}
