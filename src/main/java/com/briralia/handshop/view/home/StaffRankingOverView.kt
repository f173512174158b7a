/*
 * A home-screen panel of staff rankings with three tabs: today, this week and this month. Each tab
 * sets a start time and reloads the list. loadData asks the API for rankings from startTime up to
 * Config.serverTime() and swaps the result into MyAdapter, which renders one row per StaffRanking.
 * The current tab and startTime are kept between calls, so refresh() reloads the period the user
 * last picked. Subclasses can swap in their own layout and tab styling.
 */
package com.briralia.handshop.view.home

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.ext.fixedSize
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.home.StaffRanking
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DateUtil
import com.briralia.handshop.utils.getActivity
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.CustomBgButton

open class StaffRankingOverView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * The tab that is currently selected. It starts as btnToday, and a click on the tab with the
     * same id is ignored.
     */
    private lateinit var lastClickTab: CustomBgButton

    private val myAdapter = MyAdapter()

    /**
     * Start of the chosen period in epoch milliseconds. It is kept as a field so refresh() reuses
     * the period of the selected tab.
     */
    private var startTime: Long = DateUtil.getTimesmorning().time

    /**
     * This is read during construction, so any layout a subclass supplies must contain btnToday,
     * btnWeek, btnMonth, recyclerView and btnLookMore, or the lookups in init fail.
     */
    open val layoutId: Int
        get() = R.layout.view_staff_ranking_overview

    init {
        // The layout is attached to this view so that the findViewById calls below can find its
        // children.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        findViewById<CustomBgButton>(R.id.btnToday).setOnClickListener(tabOnClickListener())
        findViewById<CustomBgButton>(R.id.btnWeek).setOnClickListener(tabOnClickListener())
        findViewById<CustomBgButton>(R.id.btnMonth).setOnClickListener(tabOnClickListener())
        findViewById<RecyclerView>(R.id.recyclerView).fixedSize()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = myAdapter
        // setTabSelected is not called here, so the selected look of btnToday at startup comes
        // from the layout.
        lastClickTab = findViewById(R.id.btnToday)
        findViewById<TextView>(R.id.btnLookMore).setOnClickListener {
            // The cast needs the view to be hosted in a FragmentActivity; any other context throws
            // ClassCastException.
            WebActivity.start(context as FragmentActivity, WebUrlHelper.getRankListUrl(), "排行榜")
        }
        loadData(startTime)
    }

    /**
     * Each call builds a new listener, but all three tabs share the lastClickTab and startTime
     * fields.
     */
    private fun tabOnClickListener() = OnClickListener {
        // Tapping the selected tab again does not reload.
        if (it.id == lastClickTab.id) {
            return@OnClickListener
        }
        // The old tab is cleared before lastClickTab is reassigned; reversing these steps would
        // restyle the wrong button.
        setTabSelected(false , lastClickTab)
        lastClickTab = (it as CustomBgButton)
        setTabSelected(true , lastClickTab)
        // Each branch stores the new startTime before loading, so a later refresh() asks for the
        // same period. Ids outside these three do nothing.
        when (lastClickTab.id) {
            R.id.btnToday -> {
                startTime = DateUtil.getTimesmorning().time
                loadData(startTime)
            }
            R.id.btnWeek -> {
                startTime = DateUtil.getTimesWeekmorning().time
                loadData(startTime)
            }
            R.id.btnMonth -> {
                startTime = DateUtil.getTimesMonthmorning().time
                loadData(startTime)
            }
        }
    }

    inner class MyAdapter : BaseQuickAdapter<StaffRanking, BaseViewHolder>(
        R.layout.item_staff_ranking_overview, null
    ) {
        override fun convert(helper: BaseViewHolder, item: StaffRanking) {
            helper.itemView.findViewById<TextView>(R.id.tvTile).text =
                item.rankingTypeName()
            helper.itemView.findViewById<TextView>(R.id.tvNumber).text =
                judge(
                    item.isPrice,
                    item.priceValue, item.number.toString()
                )
            // A rank of 0 is shown in grey (#888888) and every other rank in #f55d44. The colour
            // is set through an HTML font tag.
            if (item.rangking == 0) {
                ViewUtils.setHtmlText(
                    helper.itemView.findViewById(R.id.tvRank),
                    "排名<font color='#888888'>${item.rangking}</font>"
                )
            } else {
                ViewUtils.setHtmlText(
                    helper.itemView.findViewById(R.id.tvRank),
                    "排名<font color='#f55d44'>${item.rangking}</font>"
                )
            }

        }
    }

    /**
     * Reloads whichever period is selected, for example the week start after btnWeek was tapped.
     */
    fun refresh(){
        loadData(startTime)
    }

    /**
     * The parameter shadows the field of the same name. getActivity!! throws if no activity is
     * found. Only success is handled, and setNewData replaces the whole list.
     */
    private fun loadData(startTime: Long) {
        HttpApiService.api.rankingOverView(startTime, Config.serverTime())
            .lifecycleRequest(getActivity!!.lifecycle)
            .subscribe(object : RequestObserver<List<StaffRanking>>() {
                override fun onSucceed(data: List<StaffRanking>) {
                    myAdapter.setNewData(data)
                }
            })
    }

    /**
     * A selected tab gets a ranking_tab fill with white text, and an unselected one a transparent
     * fill with ranking_tab text. redraw() is needed for the normalColor change to appear.
     */
    open fun setTabSelected(selected: Boolean, btnTab: CustomBgButton) {
        if (selected) {
            btnTab.normalColor = ColorUtil.getColor(R.color.ranking_tab)
            btnTab.setTextColor(ColorUtil.getColor(R.color.white))
        } else {
            btnTab.normalColor = Color.TRANSPARENT
            btnTab.setTextColor(ColorUtil.getColor(R.color.ranking_tab))
        }
        btnTab.redraw()
    }

}
