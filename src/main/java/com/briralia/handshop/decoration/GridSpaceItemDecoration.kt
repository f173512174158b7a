package com.briralia.handshop.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Even [spacing] (px) between the cells of a grid; with [includeEdge] also along the outer edges.
 * Items that are not cells of the grid (the first and last ones set by [setNoShowSpace], e.g. a
 * header or footer) get none, and the last [setEndFromSize] items no space below.
 */
class GridSpaceItemDecoration(private val spacing: Int, private val includeEdge: Boolean = false) :
    RecyclerView.ItemDecoration() {

    private var skipStart = 0
    private var skipEnd = 0
    private var noBottomFromEnd = 0

    fun setNoShowSpace(start: Int, end: Int): GridSpaceItemDecoration {
        skipStart = start
        skipEnd = end
        return this
    }

    fun setEndFromSize(size: Int): GridSpaceItemDecoration {
        noBottomFromEnd = size
        return this
    }

    /** The last items that get no space below (the form [setEndFromSize] sets). */
    var endFromSize: Int
        get() = noBottomFromEnd
        @JvmName("endFromSize") set(value) {
            noBottomFromEnd = value
        }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = state.itemCount
        if (position == RecyclerView.NO_POSITION || position < skipStart || position >= count - skipEnd) return
        val spanCount = when (val lm = parent.layoutManager) {
            is GridLayoutManager -> lm.spanCount
            is StaggeredGridLayoutManager -> lm.spanCount
            else -> 1
        }
        val index = position - skipStart
        val column = (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex
            ?.takeIf { it >= 0 } ?: (index % spanCount)
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (index < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (index >= spanCount) outRect.top = spacing
        }
        if (position >= count - skipEnd - noBottomFromEnd && noBottomFromEnd > 0) outRect.bottom = 0
    }
}
