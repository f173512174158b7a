package com.briralia.handshop.helper

import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.adapter.HorizontalScrollAdapter
import com.briralia.handshop.view.CustomHorizontalScrollView

/**
 * Ties a title row that scrolls sideways to the rows of a [HorizontalScrollAdapter] in
 * [recyclerView] under it: either one scrolled moves the other.
 */
object HorizontalScrollAdapterHelper {

    fun initScroll(adapter: HorizontalScrollAdapter<Any, Any>, titleScroll: CustomHorizontalScrollView, recyclerView: RecyclerView?) {
        titleScroll.onScrollChanged = { _, x -> if (adapter.scrollX != x) adapter.scrollAll(x) }
        adapter.onRowScrolled = { x -> if (titleScroll.scrollX != x) titleScroll.scrollTo(x, 0) }
    }
}
