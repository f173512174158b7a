/*
 * Draws a row of filter tabs. The tab whose tabText equals selected is shown bold, dark and
 * marked, and sortable tabs carry a sort-direction icon. Callers set selected, rebind, and then
 * read the chosen tab back through getSelected.
 */
package com.briralia.handshop.fragment.promotaion_analysis

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R

/**
 * 功能描述:tab滤镜
 */
class TabFilterAdapter(data: MutableList<TabFilter>) :
    BaseQuickAdapter<TabFilter, BaseViewHolder>(R.layout.item_filter_tab, data) {

    /**
     * Matched by tabText, so two tabs with the same text would both look selected.
     */
    var selected = ""

    override fun convert(helper: BaseViewHolder, item: TabFilter?) {
        if (item == null) return
        helper.setText(R.id.ift_tv_name, item.tabText)
        val font = if (selected == item.tabText) Typeface.BOLD else Typeface.NORMAL
        helper.setTypeface(R.id.ift_tv_name, Typeface.defaultFromStyle(font))
        val color = if (selected == item.tabText) R.color.black_222222 else R.color.grey_555555
        helper.setTextColor(R.id.ift_tv_name, mContext.resources.getColor(color))
        helper.setVisible(R.id.ift_iv_selected, selected == item.tabText)
        var drawable: Drawable? = null
        if (item.showSort) {
            // Unselected tabs get the neutral icon; the selected one points down when descSort is
            // true and up otherwise.
            val icRes = when {
                selected != item.tabText -> R.mipmap.ic_sort_normal
                item.descSort -> R.mipmap.ic_sort_down
                else -> R.mipmap.ic_sort_up
            }
            drawable = mContext.resources.getDrawable(icRes)
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its own
        // minimum size; non-sortable tabs pass null and show no icon.
        drawable?.run {
            this.setBounds(0, 0, minimumWidth, minimumHeight)
        }
        helper.getView<TextView>(R.id.ift_tv_name)
            .setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * Returns the first tab whose text matches, or null while selected is still empty or names no
     * tab.
     */
    fun getSelected(): TabFilter? {
        return data.find { it.tabText == selected }
    }
}
