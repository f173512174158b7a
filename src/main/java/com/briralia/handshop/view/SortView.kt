/*
 * Builds one TextView per SortMenu, in list order, and refreshViews relies on that order to match
 * child index i to menus[i]. A tap runs onMenuClick, which updates curValue on the menus, relabels
 * every header and then notifies the listener. Only curValue marks which header sorts, and
 * getCurSortMenu returns the first menu whose value is non-zero.
 */
package com.briralia.handshop.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of sort headers. One header sorts at a time: tapping it makes it the current one (with
 * its descending value first), tapping it again switches between descending and ascending.
 */
class SortView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * A header: [ascValue]/[descValue] are the values sent for each direction, [curValue] the
     * current one (0 = this header does not sort now).
     */
    class SortMenu(
        val id: Int,
        val name: String,
        val ascValue: Int,
        val descValue: Int,
        private var curValue: Int = 0
    ) {
        fun getCurValue(): Int = curValue

        fun setCurValue(value: Int) {
            curValue = value
        }

        /**
         * A value of 0 means "not sorting", so a menu whose ascValue or descValue is 0 would look
         * inactive in that direction.
         */
        val isSorting: Boolean get() = curValue != 0
    }

    interface OnSortChangedListener {
        fun onSortChanged(sortMenu: SortMenu)
    }

    /**
     * Child view i is the header of menus[i]. Both are replaced together in setMenus.
     */
    private var menus: List<SortMenu> = emptyList()
    private var listener: OnSortChangedListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setOnSortChangedListener(listener: OnSortChangedListener) {
        this.listener = listener
    }

    fun setMenus(menus: List<SortMenu>) {
        this.menus = menus
        // Old headers are removed so that the child indices line up with the new list.
        removeAllViews()
        menus.forEach { menu ->
            val tv = TextView(context).apply {
                textSize = 13f
                gravity = Gravity.CENTER
                val pad = (10 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad / 2, pad, pad / 2)
                setOnClickListener { onMenuClick(menu) }
            }
            addView(tv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        // Labels and colours come from each menu's current value, so a menu passed in already
        // sorting shows its arrow at once.
        refreshViews()
    }

    fun getCurSortMenu(): SortMenu? = menus.firstOrNull { it.isSorting }

    private fun onMenuClick(menu: SortMenu) {
        // A second tap on the active header flips its direction: descending becomes ascending, and
        // any other value becomes descending.
        if (menu.isSorting) {
            menu.setCurValue(if (menu.getCurValue() == menu.descValue) menu.ascValue else menu.descValue)
        } else {
            // A header that was not sorting first clears every header's value, so it becomes the
            // only active one and starts at descending.
            menus.forEach { it.setCurValue(0) }
            menu.setCurValue(menu.descValue)
        }
        refreshViews()
        // Called after the labels are updated, with the tapped menu and its new value.
        listener?.onSortChanged(menu)
    }

    private fun refreshViews() {
        menus.forEachIndexed { index, menu ->
            (getChildAt(index) as? TextView)?.apply {
                text = when {
                    !menu.isSorting -> menu.name
                    // The arrow ↓ marks descending and ↑ marks ascending. The active header is red
                    // and the others are grey.
                    menu.getCurValue() == menu.descValue -> "${menu.name} ↓"
                    else -> "${menu.name} ↑"
                }
                setTextColor(if (menu.isSorting) Color.parseColor("#F0142D") else Color.parseColor("#555555"))
            }
        }
    }
}
