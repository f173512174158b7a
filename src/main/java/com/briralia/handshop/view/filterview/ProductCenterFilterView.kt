package com.briralia.handshop.view.filterview

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.briralia.handshop.R

/** The product centre's filter drawer: the product filters, and how many products the last search found. */
class ProductCenterFilterView(context: Context) : MomentFilterView(context) {

    private val tvSearchResult = TextView(context).apply {
        setTextColor(context.getColor(R.color.black_333333))
        textSize = 13f
        setPadding(30, 30, 30, 0)
    }

    init {
        addView(tvSearchResult, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    /** Shows the number of products the current filters found. */
    fun updateSearchResult(allRecord: Int) {
        tvSearchResult.text = "共找到${allRecord}件商品"
    }
}
