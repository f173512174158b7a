/*
 * Passes ItemTouchHelper drag start, move and end on to a DraggableController, and reports an end
 * only for rows whose drag start it recorded.
 */
package com.chad.library.adapter.base.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.DraggableController;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the list adapter library's ItemTouchHelper callback (BaseRecyclerViewAdapterHelper
 * 2.x, not served by Maven Central): lets the rows of a DraggableController's adapter be dragged in
 * any direction (no swipe), and hands drag start / move / end to the controller. Header, footer and
 * empty rows do not move.
 */
public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    private final DraggableController mDraggableController;
    private final Set<RecyclerView.ViewHolder> dragging = new HashSet<>();

    public ItemDragAndSwipeCallback(DraggableController draggableController) {
        mDraggableController = draggableController;
    }

    public ItemDragAndSwipeCallback(BaseItemDraggableAdapter<?, ?> adapter) {
        this(adapter.getmDraggableController());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mDraggableController != null && mDraggableController.isItemDraggable() && !mDraggableController.hasToggleView();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (mDraggableController == null || mDraggableController.isFixedViewHolder(viewHolder)) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags are always 0 here and onSwiped does nothing, unlike the library's callback,
        // which can swipe rows away when its adapter enables swipe.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null
                && mDraggableController != null && !mDraggableController.isFixedViewHolder(viewHolder)) {
            dragging.add(viewHolder);
            mDraggableController.onItemDragStart(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (dragging.remove(viewHolder) && mDraggableController != null) {
            mDraggableController.onItemDragEnd(viewHolder);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        return source.getItemViewType() == target.getItemViewType();
    }

    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, int fromPos,
                        @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
        if (mDraggableController != null) {
            mDraggableController.onItemDragMoving(source, target);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
