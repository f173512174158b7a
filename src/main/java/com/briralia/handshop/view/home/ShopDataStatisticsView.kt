/*
 * Puts a non-scrolling RecyclerView into the card and hands it, with the module's settings, to a
 * HomeDataStatisticsControl that sets up the grid during construction. Figures arrive only when
 * loadData is called.
 */
package com.briralia.handshop.view.home

import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.modle.home.DiyModule
import com.briralia.handshop.modle.home.StaffDataStatisticsInfo

/**
 * The shop owner's data board module (bossDataInfo) of a DIY home: the module's figures
 * (getStatisticsDataList by their titles) through HomeDataStatisticsControl; a figure opens its jump.
 */
open class ShopDataStatisticsView(activity: FragmentActivity, diyModule: DiyModule, isStaffData: Int = 0) :
    HomeDiyCardView(activity, diyModule.title.ifEmpty { "数据看板" }), IDiyView {

    private val control: HomeDataStatisticsControl

    init {
        // The module's data must be a StaffDataStatisticsInfo; anything else throws here.
        val info = diyModule.data as StaffDataStatisticsInfo
        val recyclerView = RecyclerView(activity).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            isNestedScrollingEnabled = false
        }
        addView(recyclerView)
        // A missing rowIconCount gives 4 per row, and 0 or less is raised to 1. A missing
        // dataOverview gives an empty list. isStaffData is 0 by default and 1 when
        // StaffDataStatisticsView builds this view.
        control = HomeDataStatisticsControl(
            activity, recyclerView, isStaffData, (info.rowIconCount ?: 4).coerceAtLeast(1),
            R.layout.item_shop_data_style_default, info.dataOverview ?: mutableListOf(), info
        )
        control.setUp()
    }

    override fun loadData() = control.loadStatisticsData()
}
