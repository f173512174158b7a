/*
 * Runs a staff ranking screen with a collapsing header, summary statistics, a ranking list and
 * shortcut buttons to related pages. initView sets the title and header margins, wires scroll and
 * layout listeners, adds a list footer and three ranking tabs, then puts a default filter (this
 * month, spread ranking) on the presenter. Picking a tab or a date range writes rankType,
 * startTime or endTime on the presenter and calls loadData(1). Results come back through
 * getStatisticInfoSuc and getAchievementStatisticsSuc and through the adapter returned by
 * getAdapter. Scrolling the app bar fades in a title-bar background and swaps the title bar's
 * colour scheme once halfway.
 */
package com.briralia.handshop.fragment

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.MomentCenterActivity
import com.briralia.handshop.activity.MyStaffActivity
import com.briralia.handshop.activity.TaskCenterActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.ShareShopHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.EmployeeRankInfo
import com.briralia.handshop.modle.formatPriceTwoDecimal
import com.briralia.handshop.mvp.contract.EmployeeManagerContract
import com.briralia.handshop.mvp.presenter.EmployeeManagerPresenter
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.TitleBar
import com.briralia.handshop.view.popwindow.PopupMenu
import com.briralia.handshop.view.popwindow.PopupMenu.LongPopupGroupMenuItem

class EmployeeManagerFragment : ListViewFragment<EmployeeRankInfo, EmployeeManagerPresenter>(),
    EmployeeManagerContract.View<EmployeeRankInfo>, OnItemClickListener {

    override fun getPresenter(): EmployeeManagerPresenter = EmployeeManagerPresenter()
    @get:JvmName("lazyPopupMenuList") // its getter would clash with getPopupMenuList() below on the JVM
    private val popupMenuList: List<LongPopupGroupMenuItem> by lazy { createPopupMenuList() }

    override fun initView() {
        super.initView()

        // Bundle.getString returns the default only when the key is missing or null, so an empty
        // string still gets through and is caught by the isEmpty check below.
        val title = arguments?.getString("activity_title", "分销员管理") ?: "分销员管理"
        view?.findViewById<TitleBar>(R.id.titleBar)?.setTitle(if (!TextUtils.isEmpty(title)) title else "分销员管理")

        isInit = true
        StatusBarUtil.setTranslucentForImageViewInFragment(activity, 0, null)
        // Only one page of ranking is shown; the footer opens the full ranking instead of paging.
        refreshLayout.setEnableLoadMore(false)
        view?.findViewById<TitleBar>(R.id.titleBar)?.setAppBarElevationEnable(false)?.enableImmersiveStatusBar()
        // Header content extends under the title bar and the status bar
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(context) + resources.getDimensionPixelOffset(R.dimen.default_title_bar_height)
        // The negative bottom margin pulls the following content up so the header image sits
        // behind the immersive title bar. The filter row's matching top margin pushes it back
        // below the bar.
        val lp = view?.findViewById<ConstraintLayout>(R.id.constraintLayout)?.layoutParams as AppBarLayout.LayoutParams
        lp.bottomMargin = -statusBarHeight
        val lp2 = view?.findViewById<LinearLayout>(R.id.layoutFilter)?.layoutParams as AppBarLayout.LayoutParams
        lp2.topMargin = statusBarHeight
        setListener()
        initFooterView()
        initTabLayout()
        initFilterParams()
    }

    private fun initFilterParams() {
        // Default range is the current month, matching the initial date button state before any
        // menu pick.
        val thisMonthStartAndEndTime = TimeUtil.getThisMonthStartAndEndTime()
        mPresenter.startTime = thisMonthStartAndEndTime.startTime
        mPresenter.endTime = thisMonthStartAndEndTime.endTime
        // Set by hand because the first tab is selected automatically when added, before the tab
        // listener exists, so onTabSelected never runs for it.
        mPresenter.rankType = EmployeeRankInfo.RANK_TYPE_SPREAD
    }

    /**
     * True while the title bar uses its white-on-transparent style. It lets the offset listener
     * restyle only when crossing the 0.5 threshold, not on every scroll callback.
     */
    private var isTrans = true
    private fun setListener() {
        // The listener removes itself on the first layout pass, so the width-matching zoom runs
        // once, after the image has a measured size.
        view?.findViewById<ImageView>(R.id.imgHeadBg)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view?.findViewById<ImageView>(R.id.imgHeadBg)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                ViewUtils.matchWidthAutoZoom(view?.findViewById<ImageView>(R.id.imgHeadBg))
            }
        })
        view?.findViewById<AppBarLayout>(R.id.appBarLayout)?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val percent =
                Math.abs(verticalOffset).toFloat() / view?.findViewById<ImageView>(R.id.imgHeadBg)?.measuredHeight!!
            // The title-bar background fades in as the header scrolls out.
            view?.findViewById<View>(R.id.titleBarBg)?.alpha = percent
            // Past halfway, the bar switches to dark text, a black back icon, elevation and light
            // status-bar mode. The else branch reverses all four.
            if (percent > 0.5f && isTrans) {
                isTrans = false
                view?.findViewById<TitleBar>(R.id.titleBar)
                    ?.setTitleTextColor(ColorUtil.getColor(R.color.black_222222))
                    ?.setBackBtnImgRes(R.drawable.ic_back_black_9dp)
                    ?.setAppBarElevationEnable(true)
                StatusBarUtil.setLightMode(activity)
            } else if (percent <= 0.5f && !isTrans) {
                isTrans = true
                view?.findViewById<TitleBar>(R.id.titleBar)
                    ?.setTitleTextColor(ColorUtil.getColor(R.color.white))
                    ?.setBackBtnImgRes(R.drawable.icon_back_white)
                    ?.setAppBarElevationEnable(false)
                StatusBarUtil.setDarkMode(activity)
            }
        })
    }

    private fun initFooterView() {
        // A 60dp row with a label and an arrow, built in code and added as the list footer. It
        // opens the same detail page as tvStatisticsDetailData.
        val footerView = LinearLayout(context)
        footerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            DesityUtil.dip2px(60f))
        footerView.orientation = LinearLayout.HORIZONTAL
        footerView.gravity = Gravity.CENTER
        footerView.setBackgroundResource(R.drawable.selector_default_white)
        val textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setTextColor(ColorUtil.getColor(R.color.theme_button_color))
        textView.gravity = Gravity.CENTER
        textView.text = "查看完整排行榜"
        val rightImageView = ImageView(context)
        rightImageView.setImageResource(R.drawable.ic_arrow_red_12)
        footerView.addView(textView)
        footerView.addView(rightImageView)
        footerView.setOnClickListener {
            WebActivity.start(activity, WebUrlHelper.getEmployeeDetailDataUrl(2), "员工详细数据")
        }
        mAdapter.addFooterView(footerView)
    }

    private fun initTabLayout() {
        // Tab order must match the positions in onTabSelected: 0 is spread count, 1 is visitors,
        // and any other position is orders.
        view?.findViewById<TabLayout>(R.id.tabLayout)?.addTab(view?.findViewById<TabLayout>(R.id.tabLayout)?.newTab()?.setCustomView(R.layout.view_custom_tab)?.setText("推广次数")!!)
        view?.findViewById<TabLayout>(R.id.tabLayout)?.addTab(view?.findViewById<TabLayout>(R.id.tabLayout)?.newTab()?.setCustomView(R.layout.view_custom_tab)?.setText("推广访客")!!)
        view?.findViewById<TabLayout>(R.id.tabLayout)?.addTab(view?.findViewById<TabLayout>(R.id.tabLayout)?.newTab()?.setCustomView(R.layout.view_custom_tab)?.setText("推广订单")!!)
        view?.findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting the current tab does nothing, so it does not reload.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Updates the filter label, logs a tracking event, sets rankType from the when
            // expression's value, then reloads from page 1.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.run {
                    mPresenter.rankType = when (position) {
                        0 -> {
                            this@EmployeeManagerFragment.view?.findViewById<TextView>(R.id.filterTypeStr)?.text = "推广次数"
                            ClickEventTrackerHelper.onEvent("employee_promote_time")
                            EmployeeRankInfo.RANK_TYPE_SPREAD
                        }
                        1 -> {
                            this@EmployeeManagerFragment.view?.findViewById<TextView>(R.id.filterTypeStr)?.text = "推广访客"
                            ClickEventTrackerHelper.onEvent("employee_promote_customer")
                            EmployeeRankInfo.RANK_TYPE_VISITOR
                        }
                        else -> {
                            this@EmployeeManagerFragment.view?.findViewById<TextView>(R.id.filterTypeStr)?.text = "推广订单"
                            ClickEventTrackerHelper.onEvent("employee_promote_order")
                            EmployeeRankInfo.RANK_TYPE_ORDER
                        }
                    }
                    loadData(1)
                }
            }
        })
    }

    private fun getPopupMenuList(): List<LongPopupGroupMenuItem> {
        return popupMenuList
    }

    /**
     * ButterKnife binds all these ids to this one handler, which then dispatches on the view id.
     */
    @OnClick(R.id.btnEmployeeGroup, R.id.btnInvite, R.id.btnSpreadTask, R.id.btnSpreadReturnSet, R.id.btnArticleSpreadMoment, R.id.btnWeChatSparedMoment, R.id.flowNewEmployee, R.id.tvStatisticsDetailData, R.id.layoutInvite, R.id.btnDateFilter)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnEmployeeGroup -> {
                WebActivity.start(activity, WebUrlHelper.getEmployeeGroupUrl(), "员工分组")
                ClickEventTrackerHelper.onEvent("employee_group_manage")
            }
            // The button and the invite layout share one action: inviting staff into the current
            // user's orgId.
            R.id.btnInvite, R.id.layoutInvite -> {
                ShareShopHelper.inviteStaff(requireActivity(), AccountHelper.getUser().orgId)
                ClickEventTrackerHelper.onEvent("module_invite_cooperator")
            }
            R.id.btnSpreadTask -> {
                val hostActivity = requireActivity()
                val intent = TaskCenterActivity::class.java.intent(hostActivity)
                intent.putCommTitle(null)
                ViewUtils.startActivity(intent, hostActivity)
                ClickEventTrackerHelper.onEvent("employee_mass_task")
            }
            R.id.btnSpreadReturnSet -> {
                WebActivity.start(activity, WebUrlHelper.getSpreadReturnSettingUrl(), "推广返佣设置")
                ClickEventTrackerHelper.onEvent("employee_commission_setting")
            }
            R.id.btnArticleSpreadMoment -> {
                MomentCenterActivity.start(5L)
                ClickEventTrackerHelper.onEvent("employee_article_material")
            }
            R.id.btnWeChatSparedMoment -> {
                MomentCenterActivity.start(4L)
                ClickEventTrackerHelper.onEvent("employee_pyq_material")
            }
            R.id.flowNewEmployee -> {
                MyStaffActivity.start(true)
                ClickEventTrackerHelper.onEvent("employee_add")
            }
            R.id.tvStatisticsDetailData -> {
                WebActivity.start(activity, WebUrlHelper.getEmployeeDetailDataUrl(2), "员工详细数据")
            }
            R.id.btnDateFilter -> {
                // Shows the date menu aligned to the button's right. The subscription is passed
                // the fragment lifecycle, and each non-null pick updates the button text and the
                // presenter's date range.
                PopupMenu(requireContext(), popupMenuList).rxShowAlignRight(v)
                    .lifecycleNor(lifecycle)
                    .subscribe(object : BaseObserver<LongPopupGroupMenuItem?>() {
                        override fun fire(value: LongPopupGroupMenuItem?) {
                            super.fire(value)
                            if (value != null) {
                                view?.findViewById<Button>(R.id.btnDateFilter)?.text = value.name
                                // Entry 0 of the item's ids is used as the range start and entry 1
                                // as the end.
                                mPresenter.startTime = value.ids?.get(0)
                                mPresenter.endTime = value.ids?.get(1)
                                // A new range restarts the ranking at page 1.
                                loadData(1)
                            }
                        }
                    })
            }
        }
    }

    override fun layoutId(): Int = R.layout.fragment_employee_manager
    override fun loadDataOnResume(): Boolean = true

    override fun getStatisticInfoSuc(staffNum: Long, inviteNum: Long) {
        // The pending button appears only when inviteNum is positive, and then shows that count in
        // the formatted string. For zero or negative counts it is removed from the layout with
        // GONE.
        if (inviteNum > 0) {
            view?.findViewById<CustomBgButton>(R.id.btnWaitApply)?.visibility = View.VISIBLE
            view?.findViewById<CustomBgButton>(R.id.btnWaitApply)?.text = String.format(getString(R.string.format_staff_wait_pay), inviteNum.toString())
        } else {
            view?.findViewById<CustomBgButton>(R.id.btnWaitApply)?.visibility = View.GONE
        }
    }

    override fun getAchievementStatisticsSuc(promoteNum: Long, orderNum: Long, visitNum: Long, saleAmount: Long) {
        view?.findViewById<TextView>(R.id.tvSpreadCount)?.text = promoteNum.toString()
        view?.findViewById<TextView>(R.id.tvNewCustomer)?.text = visitNum.toString()
        view?.findViewById<TextView>(R.id.tvSpreadOrder)?.text = orderNum.toString()
        // visitNum is shown in the new-customer field. saleAmount is a Long and is turned into
        // text by formatPriceTwoDecimal.
        view?.findViewById<TextView>(R.id.tvSaleTotalAmount)?.text = saleAmount.formatPriceTwoDecimal()
    }

    private val mAdapter by lazy {
        // Created with null data. Rows are filled in later by the list base class through
        // getAdapter.
        object : BaseQuickAdapter<EmployeeRankInfo, BaseViewHolder>(R.layout.item_employee_manager, null) {
            override fun convert(helper: BaseViewHolder, item: EmployeeRankInfo?) {
                item?.run {
                    // Loads the avatar as a circle-cropped 40x40 thumbnail, with a round default
                    // head icon as placeholder.
                    ImageProxy.loadOssTumbnailAsCircleCrop(orgLogo, helper.getView(R.id.imgHead), intArrayOf(40, 40), R.drawable.def_head_icon_round)
                    // A blank orgName falls back to a fixed default label. The count column shows
                    // number for the current rank type.
                    helper.setText(R.id.tvNickName, if (TextUtils.isEmpty(orgName)) "微信用户" else orgName).setText(R.id.tvCount, number.toString())
                    // In BaseViewHolder, setGone(id, true) makes the view visible. The first three
                    // positions show a medal image and hide the number text. Later positions hide
                    // the medal and show position plus one, so layoutPosition 4 displays "5".
                    when (helper.layoutPosition) {
                        0 -> {
                            helper.setGone(R.id.imgRank, true).setImageResource(R.id.imgRank, R.drawable.ic_popularity_rank_first).setGone(R.id.tvRankNum, false)
                        }
                        1 -> {
                            helper.setGone(R.id.imgRank, true).setImageResource(R.id.imgRank, R.drawable.ic_popularity_rank_second).setGone(R.id.tvRankNum, false)
                        }
                        2 -> {
                            helper.setGone(R.id.imgRank, true).setImageResource(R.id.imgRank, R.drawable.ic_popularity_rank_third).setGone(R.id.tvRankNum, false)
                        }
                        else -> helper.setGone(R.id.imgRank, false).setGone(R.id.tvRankNum, true).setText(R.id.tvRankNum, (helper.layoutPosition + 1).toString())
                    }
                }
            }
        }.apply { setOnItemClickListener(this@EmployeeManagerFragment) }
    }

    /**
     * Always returns the same lazy instance, so the footer added in initFooterView stays on the
     * adapter the base class uses.
     */
    override fun getAdapter(): BaseQuickAdapter<EmployeeRankInfo, BaseViewHolder> = mAdapter

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? EmployeeRankInfo)?.also {
            WebActivity.start(this@EmployeeManagerFragment.activity, WebUrlHelper.getEmployeeDetailUrl(it.orgId), "员工详情")
        }
    }
}
