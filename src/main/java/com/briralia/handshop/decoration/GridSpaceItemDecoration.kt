package com.briralia.handshop.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even [spacing] (px) between the cells of a grid; with [includeEdge] also around the grid.
 * Positions from [setNoShowSpace]'s range get no space (a header, say); the last
 * [setEndFromSize] items get no space below them.
 */
class GridSpaceItemDecoration(private val spacing: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {

    private var noSpaceRange: IntRange = IntRange.EMPTY
    private var endFromSize = -1

    fun setNoShowSpace(fromPosition: Int, toPosition: Int): GridSpaceItemDecoration {
        noSpaceRange = fromPosition..toPosition
        return this
    }

    fun setEndFromSize(size: Int): GridSpaceItemDecoration {
        endFromSize = size
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position in noSpaceRange) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
        val itemCount = state.itemCount
        if (endFromSize >= 0 && position >= itemCount - endFromSize) outRect.bottom = 0
    }
}
