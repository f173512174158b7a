/*
 * A ViewGroup that wraps its children into rows: onMeasure and onLayout walk the visible children
 * with the same rule, starting a new row when the next child plus its margins would pass the width
 * inside the padding, so both passes must stay in step. Children use MarginLayoutParams, and
 * updateViews rebuilds all children from a list.
 */
package com.briralia.handshop.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

/**
 * Lays its children out left to right and starts a new row when the next one does not fit.
 * [updateViews] replaces the children with one view per item, made by the given factory.
 */
open class FlowLayout<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /** Gap between two views of a row and between two rows, in pixels. */
    var itemSpacing: Int = (8 * resources.displayMetrics.density).toInt()

    fun updateViews(data: List<T>, createView: (item: T, index: Int) -> View) {
        removeAllViews()
        data.forEachIndexed { index, item ->
            addView(createView(item, index))
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Params of any other type are converted through generateLayoutParams(p) on addView, which
     * keeps the MarginLayoutParams casts in both layout passes valid.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With no width limit every child stays on one row.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        var usedWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Each child is measured against the whole width spec, not against the space left in
            // its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The x > 0 test puts a child wider than the row on a row of its own instead of
            // opening empty rows.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + itemSpacing
                x = 0
                rowHeight = 0
            }
            x += w + itemSpacing
            // x already includes a trailing gap, so it is taken off here. With 300px, 8px gaps and
            // widths 100, 120, 90: x becomes 108, then 236 with used width 228; 236 + 90 = 326 >
            // 300, so the third starts row two at x 0 and x becomes 98.
            usedWidth = max(usedWidth, x - itemSpacing)
            rowHeight = max(rowHeight, h)
        }
        // The last row's height is added here because rows only add to y when a later row starts.
        val contentHeight = y + rowHeight
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(contentHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + itemSpacing
                x = 0
                rowHeight = 0
            }
            val left = paddingLeft + x + lp.leftMargin
            val top = paddingTop + y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w + itemSpacing
            rowHeight = max(rowHeight, h)
        }
    }
}
