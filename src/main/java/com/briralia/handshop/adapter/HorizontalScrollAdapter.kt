package com.briralia.handshop.adapter

import com.briralia.handshop.R
import com.briralia.handshop.view.CustomHorizontalScrollView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Rows of [T] whose columns ([K] the column titles they line up under) sit in a sideways scroll
 * view (id scrollView); all rows and the title row keep one scroll position, [scrollX].
 */
abstract class HorizontalScrollAdapter<T, K>(layoutResId: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId, null) {

    var scrollX = 0
    /** Told when a row is scrolled by hand. */
    var onRowScrolled: ((scrollX: Int) -> Unit)? = null
    private val rows = LinkedHashSet<CustomHorizontalScrollView>()

    override fun convert(helper: BaseViewHolder, item: T) {
        val row = helper.getView<CustomHorizontalScrollView>(R.id.scrollView)
        rows.add(row)
        row.onScrollChanged = null
        row.scrollTo(scrollX, 0)
        row.onScrollChanged = { _, x -> scrollAll(x); onRowScrolled?.invoke(x) }
        convertRow(helper, item)
    }

    abstract fun convertRow(helper: BaseViewHolder, item: T)

    /** Moves every row to [x]. */
    fun scrollAll(x: Int) {
        scrollX = x
        rows.forEach { if (it.scrollX != x) it.scrollTo(x, 0) }
    }
}
