package com.briralia.handshop.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.modle.WorkbenchFunInfo
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback

/**
 * Drag to reorder the workbench tiles: only function tiles move; the "add" tile (type -1) and
 * group headers stay where they are.
 */
class CustomItemDragAndSwipeCallback(private val adapter: BaseItemDraggableAdapter<*, *>) :
    ItemDragAndSwipeCallback(adapter) {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val item = adapter.getItem(adapter.getViewHolderPosition(viewHolder))
        if (item !is WorkbenchFunInfo || item.type == -1) return ItemTouchHelper.Callback.makeMovementFlags(0, 0)
        return super.getMovementFlags(recyclerView, viewHolder)
    }
}
