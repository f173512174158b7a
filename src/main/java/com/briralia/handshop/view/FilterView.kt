package com.briralia.handshop.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.briralia.handshop.view.popwindow.PopupMenu

/**
 * A row of dropdown filters. Each shows its chosen option; tapping it opens the options in a
 * PopupMenu, and choosing one makes it current and tells the listener.
 */
class FilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** A filter: its options, one of them selected (the first when none is). */
    class FilterMenu(val id: Int, val menus: List<PopupMenu.BasePopupMenuItem>) {
        fun getCurMenu(): PopupMenu.BasePopupMenuItem? = menus.firstOrNull { it.isSelected } ?: menus.firstOrNull()
    }

    interface OnFilterChangedListener {
        fun onFilterChanged(filterMenu: FilterMenu)
    }

    private var filterMenus: List<FilterMenu> = emptyList()
    private var listener: OnFilterChangedListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setOnFilterChangedListener(listener: OnFilterChangedListener) {
        this.listener = listener
    }

    fun setMenu(filterMenus: List<FilterMenu>) {
        this.filterMenus = filterMenus
        removeAllViews()
        filterMenus.forEach { filterMenu ->
            val tv = TextView(context).apply {
                textSize = 13f
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#555555"))
                val pad = (10 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad / 2, pad, pad / 2)
            }
            tv.setOnClickListener { showMenu(tv, filterMenu) }
            addView(tv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        refreshViews()
    }

    /** The first filter, for a view that holds only one. */
    fun getFirstOnly(): FilterMenu? = filterMenus.firstOrNull()

    private fun showMenu(anchor: TextView, filterMenu: FilterMenu) {
        PopupMenu(context, filterMenu.menus).rxShowAlignRight(anchor).subscribe { chosen ->
            filterMenu.menus.forEach { it.isSelected = it === chosen }
            refreshViews()
            listener?.onFilterChanged(filterMenu)
        }
    }

    private fun refreshViews() {
        filterMenus.forEachIndexed { index, filterMenu ->
            (getChildAt(index) as? TextView)?.text = "${filterMenu.getCurMenu()?.name ?: ""} ▾"
        }
    }
}
