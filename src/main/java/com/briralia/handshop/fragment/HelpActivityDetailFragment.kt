/*
 * Hosts a help activity's detail screen: a horizontal strip of status tabs with counts, above one
 * `HelpActivityContentListFragment` per `TabItem`, swapped by `FragmentTabHandler`. `start` routes
 * staff to this fragment and other accounts to `OrgHelpActivityDetailFragment`, passing
 * `productId` and optionally `productHelpId`. `initView` builds the tabs, registers `loadData` as
 * the refresh listener and ends with `autoRefresh`. `loadData` reloads the visible list's first
 * page and fetches statistics, whose counts `updateTab` writes into the tab titles.
 * `fragmentTabHandler` is null until `initView`, and `getCurrentFragment` and tab clicks
 * force-unwrap it.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.HelpProductInfoStatistics
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.newInstance
import com.briralia.handshop.utils.startWithSampleAct
import kotlinx.android.synthetic.main.fragment_help_activity_detail.*

class HelpActivityDetailFragment : BaseFragment<IPresenter<Any>>() {

    companion object {
        /**
         * Puts no `productHelpId` in the Bundle, so the target reads its -1 default.
         */
        fun start(fragmentActivity: FragmentActivity, productId: Long) {
            val params = Bundle().apply { putLong("productId", productId) }
            if (AccountHelper.isFromStaff()) {
                HelpActivityDetailFragment::class.java.startWithSampleAct(fragmentActivity, "活动详情", params)
            } else {
                OrgHelpActivityDetailFragment::class.java.startWithSampleAct(
                    fragmentActivity,
                    "活动详情",
                    params
                )
            }
        }

        fun start(fragmentActivity: FragmentActivity, productId: Long,productHelperId:Long?) {
            val params = Bundle().apply {
                putLong("productId", productId)
                // A null id is stored as -1, so the Bundle always holds a long under this key.
                putLong("productHelpId", productHelperId?:-1L)
            }
            if (AccountHelper.isFromStaff()) {
                HelpActivityDetailFragment::class.java.startWithSampleAct(fragmentActivity, "活动详情", params)
            } else {
                OrgHelpActivityDetailFragment::class.java.startWithSampleAct(
                    fragmentActivity,
                    "活动详情",
                    params
                )
            }
        }
    }

    // Assigned in `initView`; everything that dereferences it must run afterwards.
    var fragmentTabHandler: FragmentTabHandler<Fragment>? = null
    var productId: Long = 0L
    // Never null after `initView`, because `getLong` returns a primitive; -1 means no specific
    // record.
    var productHelpId: Long? = null
    val isStaff: Boolean = AccountHelper.isFromStaff()

    override fun initView() {
        // A missing `productId` falls back to 0.
        productId = requireArguments().getLong("productId", 0L)
        productHelpId = requireArguments().getLong("productHelpId", -1L)
        refreshLayout.setOnRefreshListener {
            loadData()
        }

        this.rvType.adapter = ZeroDollarActivityDataFragment.TabTypeAdapter(
            R.layout.item_help_activity_data, null
        ).apply {
            // A tap shows the fragment at the same index, unless that tab is already current.
            this.setMItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                if (fragmentTabHandler!!.currentTab != position) {
                    fragmentTabHandler!!.showTab(position)
                }
            }
        }

        this.rvType.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        // One list fragment per `TabItem`, in declaration order, under the `ID`, `productHelpId`
        // and `STATUS` keys that the list's `initView` reads. Tab index N in the strip selects
        // fragment N.
        val fragments = mutableListOf<Fragment>().apply {
            TabItem.values().mapTo(this) { item ->
                HelpActivityContentListFragment::class.java.newInstance(Bundle()) {
                    it.putLong("ID", productId)
                    it.putLong("productHelpId", productHelpId ?: -1L)
                    it.putInt("STATUS", item.status)
                }
            }
        }

        fragmentTabHandler = FragmentTabHandler(childFragmentManager, fragments, com.briralia.beautiful.R.id.layoutContent)
        // Fills the strip with count-less titles before any statistics arrive.
        updateTab(HelpProductInfoStatistics())

        fragmentTabHandler!!.showTab(0)

        //设置刷新样式
        this.refreshLayout.setEnableLoadMore(false)
        this.refreshLayout.setDisableContentWhenRefresh(true)
        this.refreshLayout.setDisableContentWhenRefresh(true)
        // Fires the refresh listener, so the first load goes through `loadData`.
        this.refreshLayout.autoRefresh()
    }


    fun loadData() {
        // Only the visible tab goes back to page 1; the other tabs keep what they loaded.
        getCurrentFragment()?.loadData(1)
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getHelpProductInfoStatistics(Config.dataBaseUrl + "productHelp/helpProductInfoStatisticsForStaff", productId, if (productHelpId != null && productHelpId == -1L) null else productHelpId),
            lifecycle
        )
            .subscribe(object : RequestObserver<HelpProductInfoStatistics>(context, false, true) {
                override fun onSucceed(data: HelpProductInfoStatistics) {
                    refreshLayout.finishRefresh()
                    updateView(data)
                }

                override fun onError(code: Int, msg: String?) {
                    refreshLayout.finishRefresh()
                    // Falls back to an empty statistics object so the description and tabs are
                    // still redrawn.
                    updateView(HelpProductInfoStatistics())
                }
            })
    }

    fun getCurrentFragment(): HelpActivityContentListFragment? {
        return fragmentTabHandler!!.currentFragment as? HelpActivityContentListFragment
    }

    fun updateView(data: HelpProductInfoStatistics) {
        tvActivityDesc.text =
            "助力成功条件: 助力人数=${data.targetHelpPeopleNumber}  |  库存: ${data.helpRemainderStock}"
        // Shown only when the target count is positive.
        ViewUtils.setVisible(tvActivityDesc, data.targetHelpPeopleNumber > 0)
        updateTab(data)
    }

    // For example, `createTabTitle("X", 3)` gives "X3", and a value of 0 or less gives just "X".
    fun createTabTitle(name: String, value: Int): String {
        return name + (if (value > 0) value.toString() else "")
    }

    fun updateTab(data: HelpProductInfoStatistics) {
        // The cast requires `TabTypeAdapter` to be a `SingleSelectAdapter` of `SortItem`.
        val adapter = this.rvType.adapter as SingleSelectAdapter<SortItem>
        // Keeps the user's tab selected across refreshes; with nothing selected yet it uses 0.
        val currentIndex = if (adapter.selectedIndex >= 0) adapter.selectedIndex else 0

        // Items are added in an explicit order that must follow the `TabItem` declaration order
        // used to build the fragments, or titles and lists would not line up.
        mutableListOf<SortItem>().apply {
            add(
                MenuItem().setName(
                    createTabTitle(
                        TabItem.STATUS_START.tabName,
                        data.initiateHelpPeopleNumber
                    )
                )
            )
            add(
                MenuItem().setName(
                    createTabTitle(
                        TabItem.STATUS_SUCCESS.tabName,
                        data.successHelpPeopleNumber
                    )
                )
            )
            add(
                MenuItem().setName(
                    createTabTitle(
                        TabItem.STATUS_BUY.tabName,
                        data.successBuyPeopleNumber
                    )
                )
            )
            // The fail count is derived: 10 started and 7 succeeded gives 3, and a difference of 0
            // or less shows no number.
            add(
                MenuItem().setName(
                    createTabTitle(
                        TabItem.STATUS_FAIL.tabName,
                        data.initiateHelpPeopleNumber - data.successHelpPeopleNumber
                    )
                )
            )
            add(
                MenuItem().setName(
                    createTabTitle(
                        TabItem.STATUS_JOIN.tabName,
                        data.participateHelpPeopleNumber
                    )
                )
            )
        }.let {
            // Re-marks the previous selection in the new list; `currentIndex` must be below the
            // five items added.
            it[currentIndex].isSelect = true
            adapter.setNewData(it)
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_help_activity_detail
    }
}
