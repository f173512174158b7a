package com.briralia.handshop.adapter

import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A list whose rows can be ticked: a tap on a row ticks or unticks it (a row is ticked only while
 * [canSelect] allows it) before the listener of [setItemClickListener] hears of the tap. The rows
 * are drawn by [onConvert].
 */
abstract class MultipleSelectAdapter<T : MultipleSelectAdapter.SelectItem>(layoutResId: Int, data: List<T>?) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data) {

    /** A row that can be ticked, known by its id. */
    interface SelectItem {
        fun isSelected(): Boolean
        fun setSelect(select: Boolean)
        fun selectId(): Long?
    }

    private val layouts = SparseIntArray()

    /** The ticked rows of the list. */
    val selectedList: List<T>
        get() = ArrayList(data.filter { it.isSelected() })

    abstract fun onConvert(helper: BaseViewHolder, item: T)

    /** Whether [t] may be ticked now. */
    open fun canSelect(t: T): Boolean = true

    final override fun convert(helper: BaseViewHolder, item: T) {
        onConvert(helper, item)
    }

    /** The layout of the rows of view type [type]. */
    protected fun addItemType(type: Int, layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createBaseViewHolder(parent, layouts.get(viewType, mLayoutResId))

    /** Ticks or unticks the tapped row, then hands the tap on. */
    fun setItemClickListener(listener: (BaseQuickAdapter<*, *>, View, Int) -> Unit) {
        setOnItemClickListener { adapter, view, position ->
            getItem(position)?.let { item ->
                if (item.isSelected() || canSelect(item)) {
                    item.setSelect(!item.isSelected())
                    notifyItemChanged(position + headerLayoutCount)
                }
            }
            listener(adapter, view, position)
        }
    }
}
