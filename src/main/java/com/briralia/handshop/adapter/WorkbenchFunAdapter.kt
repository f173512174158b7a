/*
 * Binds a mixed list of group headers and function tiles to a draggable grid adapter. The view
 * type picks one of two layouts, and a span lookup installed on attach stretches headers over a
 * whole row. convert then fills each row from its item. setEditMode changes the one flag that
 * convert reads to show or hide each tile's mark, and then rebinds every row.
 */
package com.briralia.handshop.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.WorkBenchFunHeaderInfo
import com.briralia.handshop.modle.WorkbenchFunInfo
import com.briralia.handshop.utils.ImageProxy
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The workbench function grid: group headers (a whole row each) and function tiles. In edit mode
 * a tile shows its mark: remove on the added list ([isAddedList]), add on the list of all
 * functions; the "add"/"more" tiles (type -1) never show one.
 */
class WorkbenchFunAdapter(
    data: MutableList<MultiItemEntity>?,
    private val isAddedList: Boolean,
    private val showOperation: Boolean,
) : BaseItemDraggableAdapter<MultiItemEntity, MViewHoder>(data) {

    private var isEditMode = false

    fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        notifyDataSetChanged()
    }

    /**
     * A null item falls back to the tile type, so only a header entity gets the header layout.
     */
    override fun getDefItemViewType(position: Int): Int = getItem(position)?.itemType ?: WorkbenchFunInfo.ITEM_TYPE

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): MViewHoder =
        createBaseViewHolder(
            parent,
            if (viewType == WorkBenchFunHeaderInfo.ITEM_TYPE) R.layout.item_workbench_fun_header else R.layout.item_workbench_fun
        )

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Only a GridLayoutManager has spans; with any other manager, or none set yet, default
        // sizes stay.
        val grid = recyclerView.layoutManager as? GridLayoutManager ?: return
        val previous = grid.spanSizeLookup
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Adapter positions count the adapter's header views, so headerLayoutCount is
                // subtracted to index the data; with one header view, position 3 reads data item
                // 2.
                val item = getItem(position - headerLayoutCount)
                return if (item is WorkBenchFunHeaderInfo) grid.spanCount else previous.getSpanSize(position)
            }
        }
    }

    override fun convert(helper: MViewHoder, item: MultiItemEntity?) {
        when (item) {
            is WorkBenchFunHeaderInfo -> helper.setText(R.id.tvHeader, item.groupName)
            is WorkbenchFunInfo -> {
                val img = helper.getView<ImageView>(R.id.img)
                val iconRes = item.iconRes
                // A local drawable id wins; a null or 0 id means no local icon, so the icon
                // address is loaded as a thumbnail instead.
                if (iconRes != null && iconRes != 0) img.setImageResource(iconRes)
                else ImageProxy.loadOssTumbnail(item.icon, img, 21)
                helper.setText(R.id.tv, item.name)
                val operation = helper.getView<ImageView>(R.id.imgOperation)
                // The mark needs all three conditions. Otherwise it is set to GONE, which also
                // clears a mark left on a recycled view.
                if (showOperation && isEditMode && item.type != -1) {
                    operation.visibility = View.VISIBLE
                    operation.setImageResource(if (isAddedList) R.drawable.ic_round_reduce_14dp else R.drawable.ic_add_42_42)
                } else {
                    operation.visibility = View.GONE
                }
            }
        }
    }
}
