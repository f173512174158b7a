package com.briralia.handshop.helper

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

/** Fills a [LinearLayout] with one inflated view per item (a short list that needs no recycling). */
class LinearyListHelper<T>(private val container: LinearLayout) {

    /** The items shown now. */
    var data: List<T>? = null
        private set

    /** Shows [items] in place of what was shown, each in a view of [layoutRes] that [bind] fills. */
    fun addNewItems(layoutRes: Int, items: List<T>, bind: (helper: LinearyListHelper<T>, view: View, item: T, index: Int) -> Unit) {
        container.removeAllViews()
        data = items
        val inflater = LayoutInflater.from(container.context)
        items.forEachIndexed { index, item ->
            val view = inflater.inflate(layoutRes, container, false)
            container.addView(view)
            bind(this, view, item, index)
        }
    }

    /** Adds [view] after the views shown (e.g. a spacer between them). */
    fun appendItem(view: View) {
        container.addView(view)
    }

    companion object {
        fun createLayoutParams(width: Int, height: Int, weight: Float) = LinearLayout.LayoutParams(width, height, weight)
    }
}
