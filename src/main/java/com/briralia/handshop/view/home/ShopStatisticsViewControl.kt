/*
 * Binds a fixed list of DataOverview items to a grid adapter at construction, and later copies
 * fetched values into those same items. setShopStatistics changes the objects in place and
 * redraws. The adapter holds a copied list of the same objects, so it sees the new numbers.
 */
package com.briralia.handshop.view.home

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.modle.autoIndent
import com.briralia.handshop.modle.formatPriceWithUnit
import com.briralia.handshop.modle.home.DataOverview
import com.briralia.handshop.modle.home.HomeStatisticsData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The shop statistics module (appDiyData) of a DIY home: its figures in a grid, each filled from
 * the getStatisticsDataList entry of the same title.
 */
class ShopStatisticsViewControl(val recyclerView: RecyclerView, @LayoutRes layoutId: Int, val dataOverView: List<DataOverview>) {

    private val adapter = object : BaseQuickAdapter<DataOverview, BaseViewHolder>(layoutId, dataOverView.toMutableList()) {
        override fun convert(helper: BaseViewHolder, item: DataOverview) {
            helper.setText(R.id.tvTitle, if (item.isMoney) item.num.formatPriceWithUnit() else item.num.autoIndent())
                .setText(R.id.tvDesc, item.name)
        }
    }

    init {
        // The column count is the item count clamped to 1..4. No items give 1 column, and 6 items
        // give 4 columns over two rows.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, dataOverView.size.coerceIn(1, 4))
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter
    }

    fun setShopStatistics(data: List<HomeStatisticsData>?) {
        // The first entry with an equal title wins. Items with no match keep their previous
        // values, and so do all items when data is null.
        dataOverView.forEach { o -> data?.firstOrNull { it.title == o.title }?.let { o.num = it.value; o.addCount = it.addCount } }
        adapter.notifyDataSetChanged()
    }
}
