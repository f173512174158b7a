/*
 * Reorders the adapter's list while a row is dragged, moving the item one swap at a time so the
 * rows in between keep their order.
 */
package com.briralia.handshop.douyin_followed.ui.template

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.DraggableController
import java.util.Collections

class VideoDragController(private val adapter: VideoDragAdapter) :
    DraggableController(adapter) {

    override fun onItemDragMoving(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
        val from = getViewHolderPosition(source)
        val to = getViewHolderPosition(target)
        // Positions outside the list are ignored and nothing moves.
        if (!inRange(from) || !inRange(to)) {
            return
        }
        // Dragging from 1 to 3 swaps (1,2) then (2,3), so the dragged item ends at 3 and the two
        // rows after it shift up by one.
        if (from < to) {
            for (i in from until to) {
                Collections.swap(adapter.data, i, i + 1)
            }
        } else {
            for (i in from downTo to + 1) {
                Collections.swap(adapter.data, i, i - 1)
            }
        }
        adapter.notifyItemMoved(source.adapterPosition, target.adapterPosition)

    }

    private fun inRange(source: Int): Boolean {
        return source in 0 until adapter.data.size
    }

}
