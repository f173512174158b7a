/*
 * Shows the statistics for one product's help activity, with tabbed list pages below them.
 * initView reads the ids from the arguments and starts a pull-to-refresh, whose listener runs
 * loadData. Each load reloads the visible list page and requests the statistics. On either
 * outcome, the refresh ends and the grid and tab pager are rebuilt from the result. The tab titles
 * carry counts derived from the statistics. Each page's arguments come from TabFragmentArgs, which
 * reads productId and productHelpId back from this fragment.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.adapter.QMUIFragmentPagerAdapter
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.ActivityInfo
import com.briralia.handshop.modle.HelpProductInfoStatistics
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils
import kotlinx.android.synthetic.main.fragment_org_help_activity_detail.*
import kotlinx.android.synthetic.main.item_help_statistics.view.*

/**
 * 助力活动详情
 */
class OrgHelpActivityDetailFragment : BaseFragment<IPresenter<Any>>() {

    // Taken from the "productId" argument, and 0 when that argument is absent.
    var productId: Long = 0
    // A value of -1 means no help id, so loadData sends null for it instead.
    var productHelpId = -1L
    // Null until the first response rebuilds the tabs, so before then getCurrentFragment returns
    // null and loadData reloads no page.
    var pagerAdapter: QMUIFragmentPagerAdapter? = null

    override fun layoutId(): Int {
        return R.layout.fragment_org_help_activity_detail
    }

    override fun initView() {
        productId = requireArguments().getLong("productId", 0L)
        productHelpId = requireArguments().getLong("productHelpId", -1L)
        refreshLayout.setOnRefreshListener { loadData() }
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setDisableContentWhenRefresh(true)
        refreshLayout.setDisableContentWhenRefresh(true)
        // autoRefresh fires the refresh listener, so the first loadData runs from here.
        refreshLayout.autoRefresh()
    }

    fun loadData() {
        // Asks the visible list page for page 1 so that it reloads together with the statistics.
        getCurrentFragment()?.loadData(1)
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getHelpProductInfoStatistics(
                Config.dataBaseUrl + "productHelp/helpProductInfoStatistics", productId,
                if (productHelpId == -1L) null else productHelpId
            ), lifecycle
        ).subscribe(object : RequestObserver<HelpProductInfoStatistics>(
            context,
            false,
            true
        ) {
            override fun onSucceed(data: HelpProductInfoStatistics) {
                refreshLayout.finishRefresh()
                updateStatisticsItems(data)
            }

            // On failure the grid and tabs are still rebuilt, from a default-constructed
            // statistics object, so the spinner stops and the tabs exist.
            override fun onError(code: Int, msg: String?) {
                refreshLayout.finishRefresh()
                updateStatisticsItems(HelpProductInfoStatistics())
            }
        })
    }

    // Every page that createFragment builds is a HelpActivityContentListFragment, so the primary
    // page is cast to that type.
    fun getCurrentFragment(): HelpActivityContentListFragment? =
        if (pagerAdapter == null) null
        else pagerAdapter!!.getmCurrentPrimaryItem() as HelpActivityContentListFragment

    fun updateStatisticsItems(data: HelpProductInfoStatistics) {
        tvActivityDesc.text = "助力成功条件：助力人数=${data.targetHelpPeopleNumber}"
        // The success-condition line shows only when the target head count is above zero.
        ViewUtils.setVisible(tvActivityDesc, data.targetHelpPeopleNumber > 0)
        val statisticsItems = mutableListOf<MenuItem>().apply {
            add(
                ActivityInfo()
                    .setAmount(data.initiateHelpPeopleNumber)
                    .setDesc("发起助力(人)")
            )
            add(
                MenuItem()
                    .setAmount(data.successHelpPeopleNumber)
                    .setDesc("助力成功(人)")
            )
            add(
                MenuItem()
                    .setAmount(data.successBuyPeopleNumber)
                    .setDesc("成功购买(人)")
            )
            add(
                MenuItem()
                    .setAmount(data.participateHelpPeopleNumber)
                    .setDesc("参与助力(人)")
            )
        }
        val statisticsItemsAdapter = StatisticsItemsAdapter(
            R.layout.item_help_statistics,
            statisticsItems
        )
        // Four columns, so the four counts sit in a single row.
        rvStatistics.layoutManager = GridLayoutManager(context, 4)
        rvStatistics.adapter = statisticsItemsAdapter
        statisticsItemsAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as MenuItem?
        }
        updateTab(data)
    }

    fun updateTab(data: HelpProductInfoStatistics) {
        // The fail and not-bought counts are derived; for example, 10 initiated, 6 succeeded and 4
        // bought give titles ending in 4 and 2.
        val titleString = arrayOf(
            createTabTitle(TabItem.STATUS_START.tabName, data.initiateHelpPeopleNumber),
            createTabTitle(
                TabItem.STATUS_FAIL.tabName,
                data.initiateHelpPeopleNumber - data.successHelpPeopleNumber
            ),
            createTabTitle(TabItem.STATUS_BUY.tabName, data.successBuyPeopleNumber),
            createTabTitle(
                TabItem.STATUS_NO_BUY.tabName,
                data.successHelpPeopleNumber - data.successBuyPeopleNumber
            )
        )
        // A new adapter is built on every load, so the pages are recreated with arguments computed
        // from the fresh titles.
        pagerAdapter = object : QMUIFragmentPagerAdapter(childFragmentManager) {
            override fun createFragment(position: Int): Fragment =
                HelpActivityContentListFragment().apply {
                    arguments = Bundle().apply(
                        TabFragmentArgs(this@OrgHelpActivityDetailFragment, titleString, position)
                    )
                }

            override fun getCount() = titleString.size
        }
        // The selected index is read before the adapter is swapped, then restored, so a refresh
        // keeps the same tab.
        val currentItem = viewPager.currentItem
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = pagerAdapter
        tabLayout?.setViewPager(viewPager, titleString)
        tabLayout.setCurrentTab(currentItem, false)
    }

    fun createTabTitle(name: String, value: Int): String {
        // A count of zero or less leaves only the name; a count of 12 appends "12".
        return name + if (value > 0) "$value" else ""
    }


    class StatisticsItemsAdapter(layoutResId: Int, data: List<MenuItem>) :
        BaseQuickAdapter<MenuItem, BaseViewHolder>(layoutResId, data) {
        /**
         * Each grid cell shows the count as its title and the label as its description.
         */
        override fun convert(baseViewHolder: BaseViewHolder, item: MenuItem) {
            with(baseViewHolder.itemView) {
                tvTitle.text = item.amount.toString()
                tvDesc.text = item.desc
            }
        }

    }

}
