/*
 * Shows group-purchase activities in three status tabs (in progress, not started, closed). Each
 * tab is a paged list fetched from the server for the user's org. The host fragment builds the
 * tabs and a release button. The nested list fragment loads pages and handles edit, share,
 * open/close and detail actions on each item. Any action that reports a change calls refreshAllTab
 * on the host, which reloads page 1 of every tab. updateAdapterView is shared binding logic that
 * fills an item layout from either an activity or a product's embedded group-purchase data.
 */
package com.briralia.handshop.fragment.group_purchasing

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.databinding.ItemGroupPurchasingInfoBinding
import com.briralia.handshop.databinding.LayoutGroupPurchasingManagerBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.createSpanText
import com.briralia.handshop.ext.desc
import com.briralia.handshop.ext.depositDesc
import com.briralia.handshop.ext.isTrue as isDataTrue
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.startWebActForResult
import com.briralia.handshop.ext.stringValue
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.helper.AdapterHelper
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.DiyTabHelper
import com.briralia.handshop.helper.ShareGoodsHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.group_purchasing.GroupPurchasingActivityInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.dip2px
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycle
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.request
import com.briralia.handshop.utils.visible
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.Observable

/**
 * <h px="50px" h1>拼团管理</h>
 */
class GroupPurchasingManagerFragment :
    BaseVMDBFragment<BaseVM, LayoutGroupPurchasingManagerBinding>() {

    // tab 切换工具
    var tabHelper: DiyTabHelper? = null

    // 刷新全部数据
    fun refreshAllTab() {
        // Waits 1000 ms, bound to this fragment's lifecycle, then reloads every tab fragment that
        // is a ListViewFragment from page 1. All three status lists are refreshed, not only the
        // visible one, because an open/close action moves an activity from one tab to another.
        ViewUtils.doDelay(1000).lifecycleNor(lifecycle).subscribe {
            tabHelper?.fragments?.forEach {
                val fragment = it.value
                if (fragment is ListViewFragment<*, *>) {
                    fragment.loadData(1)
                }
            }
        }
    }

    override fun layoutId() = R.layout.layout_group_purchasing_manager

    override fun initView() {
        super.initView()
        binding?.run {
            // title 名称
            val prefix = requireArguments().getString("activity_title")
            titleLayout.txtTitle.text =
                judge(prefix.isNullOrEmpty(), "拼团活动", prefix)
            titleLayout.btnBack.onClick {
                requireActivity().finish()
            }
            // tab 切换工具
            tabHelper = DiyTabHelper(mViewPager, slidingTabLayout, childFragmentManager)
            // Three tabs in a fixed order. Each tab stores its status under the key "STATUS",
            // which ContentListFragment.initView reads back, so the key must match on both sides.
            val arrayList = ArrayList<DiyTabItem>().apply {
                DiyTabItem().let {
                    it.title = "进行中"
                    it.args = Bundle().apply {
                        putInt(
                            "STATUS",
                            GroupPurchasingActivityInfo.STATUS_IN_PROGRESS
                        )
                    }
                    add(it)
                }
                DiyTabItem().let {
                    it.title = "未开始"
                    it.args = Bundle().apply {
                        putInt(
                            "STATUS",
                            GroupPurchasingActivityInfo.STATUS_NOT_STARTED
                        )
                    }
                    add(it)
                }
                DiyTabItem().let {
                    it.title = "已结束"
                    it.args = Bundle().apply {
                        putInt(
                            "STATUS",
                            GroupPurchasingActivityInfo.STATUS_CLOSE
                        )
                    }
                    add(it)
                }
            }
            // The factory lambda supplies a new ContentListFragment for each tab; its STATUS value
            // comes from the args attached to that tab.
            tabHelper?.updateTab(arrayList, { ContentListFragment() })
            // 发布拼团
            binding?.btnRelase?.onClick {
                // Passing null as the id opens the release screen to create a new activity; the
                // edit branch below passes an existing id instead. Lists refresh only when the
                // result carries data, so backing out leaves them untouched.
                ReleaseGroupPurchasingFragment.addOrEditGroupPurchasing(requireActivity(), null)
                    .lifecycle(lifecycle).subscribe {
                        if (it.data != null) {
                            refreshAllTab()
                        }
                    }

            }
        }

    }

    companion object {
        // 启动
        fun start(
            fragmentActivity: FragmentActivity,
            title: String? = null
        ) {
            // Launches CommonAct hosting this fragment with an empty argument bundle and the given
            // title.
            ViewUtils.startActivity(intent<CommonAct>(fragmentActivity).apply {
                CommonAct.obtainIntent(
                    this, GroupPurchasingManagerFragment::class.java, Bundle(), title
                )
                putCommTitle(null)
            }, fragmentActivity)
        }

        // 修改适配器列表显示view
        fun updateAdapterView(
            binding: ItemGroupPurchasingInfoBinding?, status: Int?,
            activityInfo: GroupPurchasingActivityInfo? = null,
            productInfo: OnlineProductInfo? = null
        ) {
            // activityInfo takes precedence; otherwise the product's embedded groupPurchaseInfo is
            // used, and the method returns silently if neither exists.
            val groupPurchaseInfo =
                activityInfo ?: productInfo?.groupPurchaseInfo ?: return
            // Copies the product's name and main image onto the group-purchase object itself, so
            // the item shows the product's title and cover. This overwrites activityInfo's fields
            // if both arguments are passed.
            productInfo?.let {
                groupPurchaseInfo.name = it.name
                groupPurchaseInfo.mainImages = it.mainImageUrl
            }
            // Checked after the copy above, so the name and image are copied even when no binding
            // is given.
            val dataBinding = binding ?: return

            // Closed items hide the top and bottom bars and get 20dp of vertical padding. Any
            // other status, including null, counts as active and gets zero vertical padding.
            val isClosed = status == GroupPurchasingActivityInfo.STATUS_CLOSE
            val isNotStarted = status == GroupPurchasingActivityInfo.STATUS_NOT_STARTED

            dataBinding.layoutBot.visible(!isClosed)
            dataBinding.layoutTop.visible(!isClosed)
            dataBinding.layoutContent.setPadding(
                dip2px(15f), judge(isClosed, dip2px(20f), 0),
                dip2px(15f), judge(isClosed, dip2px(20f), 0)
            )
            dataBinding.tvStock.visible(false)
            dataBinding.tvDesc.text = TextSpanHelper.newInstance().run {
                append(groupPurchaseInfo.desc())
                // At most one badge is shown; when both flags are true, the leader-free icon wins
                // over the system-join icon.
                if (groupPurchaseInfo.isLeaderFree.isTrue()
                    || groupPurchaseInfo.isSystemJoin.isTrue()
                ) {
                    appendImageSpan(
                        TextSpanHelper.createImageSpan(
                            judge(
                                groupPurchaseInfo.isLeaderFree.isTrue(),
                                R.drawable.ic_leader_free,
                                R.drawable.ic_system_join
                            ),
                            0,
                            4,
                            4,
                            (-2f).dip2px()
                        )
                    )
                }
                // prefix starts as a newline so the first extra part begins a new line. After the
                // deposit text it becomes empty, so the commission follows on the same line after
                // two spaces.
                var prefix = "\n"
                val primaryColor = ColorHelper.primaryColor
                if (groupPurchaseInfo.enableDeposit.isTrue()) {
                    append(prefix).append(groupPurchaseInfo.depositDesc(12, 13, primaryColor))
                    append("  ")
                    prefix = ""
                }
                // Commission is shown only for staff accounts and only when the product reports a
                // commission scale.
                if (AccountHelper.isFromStaff() && productInfo?.haveCommissionScale().isDataTrue()) {
                    append(prefix)
                    append(createSpanText("佣金", 12, ColorHelper.primaryColor))
                    // Strips spaces and "¥" from the formatted commission so only the number sits
                    // between the "佣金" and "元" spans; for example "¥ 12.50" becomes "12.50".
                    append(
                        createSpanText(
                            productInfo?.getCommission(true).toString()
                                .replace(" ", "").replace("¥", ""),
                            13,
                            ColorHelper.primaryColor
                        )
                    )
                    append(createSpanText("元", 12, ColorHelper.primaryColor))
                }
                build()
            }

            dataBinding.tvDetails.text = TextSpanHelper.newInstance().run {
                // The stats line stays empty for not-started activities, and missing counts show
                // as "0". For example, a null viewNum with 3 orders renders "浏览数0 | 已成团… | 订单数3".
                if (!isNotStarted) {
                    append("浏览数${groupPurchaseInfo.viewNum.stringValue("0")}")
                    append(" | ")
                    append("已成团${groupPurchaseInfo.groupPurchasePersonNum.stringValue("0")}")
                    append(" | ")
                    append("订单数${groupPurchaseInfo.orderNum.stringValue("0")}")
                }
                build()
            }
            // Every status other than not-started, including closed, is labelled "进行中".
            dataBinding.tvStatus.text = judge(isNotStarted, "未开始", "进行中")
            // A not-started activity shows its start time; every other status shows its end time.
            // Both use the "yyyy-MM-dd HH:mm" format.
            dataBinding.tvTime.text =
                judge(
                    isNotStarted,
                    "活动开始时间：${
                        TimeUtil.formatTime(
                            "yyyy-MM-dd HH:mm",
                            groupPurchaseInfo.groupPurchaseStartTime
                        )
                    }",
                    "活动结束时间：${
                        TimeUtil.formatTime(
                            "yyyy-MM-dd HH:mm",
                            groupPurchaseInfo.groupPurchaseEndTime
                        )
                    }"
                )
            dataBinding.ivCoverImage.loadImage(
                DataUtil.getMainImageUrl(groupPurchaseInfo.mainImages),
                null,
                85
            )
            dataBinding.tvTile.text = groupPurchaseInfo.name
            // The label matches what the btnUpdateStatus handler does: it opens a not-started
            // activity and closes any other.
            dataBinding.btnUpdateStatus.text = judge(isNotStarted, "开启活动", "关闭活动")
            // Overrides the visibility set earlier: the bottom bar is shown only to non-staff
            // users on items that are not closed. Staff get their own bar, which is filled with
            // the product's org avatar and nickname only when productInfo is present.
            dataBinding.layoutBot.visible(!AccountHelper.isFromStaff() && !isClosed)
            dataBinding.layoutStaffBot.visible(AccountHelper.isFromStaff()) {
                if (productInfo != null) {
                    dataBinding.ivOrgIcon.loadImage(productInfo.avatarImg, null, 25)
                    dataBinding.tvOrgName.text = productInfo.nickName
                }
            }
        }
    }

    class ContentListFragment : ListViewFragment<GroupPurchasingActivityInfo, IPresenter<Any>>() {

        /**
         * Stays null until initView reads it from the tab args; the item binder dereferences it
         * with !!, so binding before initView would throw.
         */
        var status: Int? = null

        override fun layoutId(): Int {
            return R.layout.layout_task_target_manager_list
        }

        /**
         * Resuming the fragment does not reload the list; reloads come through loadData calls such
         * as refreshAllTab.
         */
        override fun loadDataOnResume(): Boolean {
            return false
        }

        override fun initView() {
            super.initView()
            // getInt returns 0 when the key is missing, which matches none of the three status
            // constants used for the tabs.
            status = requireArguments().getInt("STATUS")
        }

        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)
            // Requests pages of 20 for the current tab status and the user's org. On error,
            // refreshing(null) is still called, so the list gets a result either way.
            HttpApiService.api.getGroupPurchaseList(
                status, AccountHelper.user.orgId, pageIndex, 20
            ).lifecycleRequest(lifecycle).subscribe(object :
                RequestObserver<ArrayList<GroupPurchasingActivityInfo>>() {
                override fun onSucceed(data: ArrayList<GroupPurchasingActivityInfo>) {
                    refreshing(data)
                }

                override fun onError(code: Int, msg: String) {
                    refreshing(null)
                }
            })
        }

        override fun getAdapter(): BaseQuickAdapter<GroupPurchasingActivityInfo, MViewHoder> {
            // A failed cast leaves dataBinding null, and updateAdapterView then skips all view
            // updates. The clickable ids registered below are dispatched to the child-click
            // listener.
            return AdapterHelper.createAdapter<GroupPurchasingActivityInfo>(
                R.layout.item_group_purchasing_info, null
            ) { helper: MViewHoder, item ->
                val dataBinding = helper.binding as? ItemGroupPurchasingInfoBinding
                // 通用项
                GroupPurchasingManagerFragment.updateAdapterView(
                    dataBinding, status!!, activityInfo = item
                )
                helper.addOnClickListener(
                    R.id.itemLayout, R.id.btnEdit, R.id.btnShare, R.id.layoutPurchaseInfo,
                    R.id.btnUpdateStatus
                )
            }.apply {
                setOnItemChildClickListener { adapter, view, position ->
                    val activityInfo: GroupPurchasingActivityInfo =
                        adapter.getItem(position) as GroupPurchasingActivityInfo
                    // Assumes this list is a child of GroupPurchasingManagerFragment; any other
                    // parent, or none, makes this cast throw.
                    val parent =
                        parentFragment as GroupPurchasingManagerFragment
                    when (view.id) {
                        R.id.btnEdit -> {
                            // Opens the editor for this activity's id and refreshes all tabs only
                            // when the editor returns data.
                            ReleaseGroupPurchasingFragment.addOrEditGroupPurchasing(
                                requireActivity(),
                                activityInfo.id
                            ).lifecycleNor(lifecycle).subscribe {
                                if (it.data != null) {
                                    parent.refreshAllTab()
                                }
                            }
                        }
                        R.id.btnShare -> { // 分享
                            ShareGoodsHelper.shareGroupPurchaseGoods(
                                requireActivity(), activityInfo
                            )
                        }
                        R.id.btnUpdateStatus -> { // 开启 关闭
                            // The open-or-close choice comes from the tab's status, not from the
                            // item, because every item in a tab shares that status.
                            val isNotStart = status ==
                                    GroupPurchasingActivityInfo.STATUS_NOT_STARTED
                            // The dialog cannot be dismissed by cancelling, so the user has to
                            // press confirm or "取消".
                            SimpleDialog.buildConfirmDialog(
                                judge(
                                    isNotStart, "开启后，用户在小程序可以参与拼团活动啦！",
                                    "手动关闭活动后，未成团的用户订单系统会自动退款。"
                                ), judge(isNotStart, "确认开启", "确认关闭"), "取消",
                                requireContext()
                            ).setCanCancel(false).rxShow(requireActivity())
                                .flatMap {
                                    if (it) {
                                        // On confirm, sends 2 for a not-started activity and 1
                                        // otherwise. Pressing "取消" yields an empty stream, so no
                                        // request is sent and nothing refreshes.
                                        HttpApiService.api.changeGroupPurchaseStatus(
                                            activityInfo.id!!,
                                            judge(isNotStart, 2, 1)
                                        ).request()
                                    } else Observable.empty()
                                }.lifecycleNor(lifecycle)
                                .subscribe(object : BaseObserver<JsonNode>(requireContext(), true) {
                                    override fun fire(o: JsonNode?) {
                                        // Refreshes every tab after the status change, since the
                                        // item now belongs in a different tab.
                                        parent.refreshAllTab()
                                    }
                                })
                        }
                        R.id.layoutPurchaseInfo -> { // 跳转到详情页
                            // Opens the web detail page for this activity and refreshes all tabs
                            // only if the page returns a non-empty "EXTRA_DATA" string.
                            requireActivity().startWebActForResult(
                                WebUrlHelper.getGroupPurchasingDetailUrl(activityInfo.id!!)
                            ).lifecycleNor(lifecycle)
                                .subscribe {
                                    if (it.data?.getStringExtra(
                                            "EXTRA_DATA"
                                        ).isNullOrEmpty().not()
                                    ) {
                                        parent.refreshAllTab()
                                    }
                                }
                        }
                    }
                }
            }
        }

    }
}
