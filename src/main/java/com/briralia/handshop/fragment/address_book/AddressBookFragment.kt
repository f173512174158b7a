/*
 * Shows a staff or merchant directory screen: it resolves a role type, hosts a MemberListFragment
 * child that shows the list, and fills a top row of shortcut menus. Role types 5 and 6 get
 * merchant sort and live-status filters; other roles get a staff, distributor and
 * downstream-merchant radio filter. For role 2 there is also a remind-all button and a
 * pending-review badge. Every filter or sort change is turned into a GetStaffListReq and pushed to
 * the child through getMemberListFragment. The child reports counts back through showMemberNum.
 * Warn and pending-review counts are fetched again on resume and on pull-to-refresh.
 */
package com.briralia.handshop.fragment.address_book

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.databinding.FragmentAddressBookBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.ext.setStatusBarColorIfYCMainActivity
import com.briralia.handshop.fragment.distributor.DistributorVerifyFra
import com.briralia.handshop.fragment.promotaion_analysis.PromotionAnalysisFra
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.helper.PageDiyHelper
import com.briralia.handshop.helper.PopupMenuHelper
import com.briralia.handshop.helper.StaffWorkbenchHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.req.GetStaffListReq
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.view.FilterView
import com.briralia.handshop.view.SortView
import com.briralia.handshop.view.popwindow.PopupMenu
import org.json.JSONObject

/**
 * The fragment itself is the click listener for the shortcut menu adapter; see onItemClick for
 * where each menu id leads.
 */
class AddressBookFragment : BaseVMDBFragment<BaseVM, FragmentAddressBookBinding>(), BaseQuickAdapter.OnItemClickListener {
    /**
     * Holds the cached child list reference. It is reset to null in onViewCreated so a recreated
     * view looks the child up again instead of keeping a detached instance.
     */
    private var memberListFragment: MemberListFragment?= null

    /**
     * Holds the resolved role type: 5 or 6 selects the merchant layout and 2 enables the remind
     * and review-count requests. It stays 0 until onViewCreated runs.
     */
    private var curUserRoleType: Int = 0

    companion object {
        fun start(activity: FragmentActivity) {
            start(activity, null)
        }

        fun newInstance(): AddressBookFragment {
            return AddressBookFragment().apply {
                arguments = obtainBundle()
            }
        }

        /**
         * Puts roleType 2 in the bundle only for an admin-client user whose login shop is not
         * headquarters. Otherwise the bundle is empty and onViewCreated falls back to the user's
         * own roleType.
         */
        fun obtainBundle(): Bundle {
            return bundleOf().apply {
                //管理端且非总部时，以角色类型2进入
                if (AccountHelper.getUser().isAdminClient() && !AccountHelper.getUser().getLoginShopInfo().isHeadquarters()) {
                    putInt("roleType", 2)
                }
            }
        }

        fun start(activity: FragmentActivity, title: String?) {
            startCommon(AddressBookFragment::class.java, activity, obtainBundle(), title)
        }
    }

    private fun isAdminClient() = curUserRoleType == 5 || curUserRoleType == 6

    private fun isBoss() = curUserRoleType == 2

    override fun layoutId(): Int {
        return R.layout.fragment_address_book
    }

    internal fun getMemberListFragment(): MemberListFragment {
        if (memberListFragment == null) {
            // The member list is added by an asynchronous commit() in onViewCreated, so this must
            // only run after that transaction has executed. The cast throws if nothing is found
            // yet. The first result is cached and reused until the view is recreated.
            memberListFragment = childFragmentManager.findFragmentById(R.id.layoutMemberList) as MemberListFragment
        }
        return memberListFragment!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The user's roleType is used both when arguments are null and when the bundle lacks the
        // key, e.g. the empty bundle from obtainBundle.
        curUserRoleType = arguments?.getInt("roleType", AccountHelper.getUser().roleType) ?: AccountHelper.getUser().roleType
        memberListFragment = null
        binding.run {
            titleBar.title = getFragmentTitle(if (isAdminClient()) "渠道商户" else "员工管理")
            // Passes the same role type to the child so its list matches this screen's mode.
            childFragmentManager.beginTransaction().replace(R.id.layoutMemberList, MemberListFragment().apply {
                arguments = bundleOf(
                        "roleType" to curUserRoleType
                )
            }).commit()

            // When hosted in YCMainActivity, the root is padded by the status bar height and the
            // back button is hidden.
            if (activity is YCMainActivity) {
                rootView.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0)
                titleBar.backBtnVisibility = View.GONE
            }
            titleBar.setBackBtnClickListener { requireActivity().onBackPressed() }
            // Tapping the title rebuilds the shortcut menus.
            titleBar.findViewById<TextView>(R.id.tvTitle).setOnClickListener { loadMenuData() }

            refreshLayout.setEnableLoadMore(false)
            // finishRefresh is called at once and does not wait for the three reloads to finish.
            // Only page 1 of the member list is reloaded.
            refreshLayout.setOnRefreshListener {
                getWarnNum()
                loadVerifyStaffNum()
                getMemberListFragment().loadData(1)
                refreshLayout.finishRefresh()
            }

            recyclerView.layoutManager = LinearLayoutManager(context)
            loadMenuData()

            ibSearch.setOnClickListener {
                // In merchant mode the search page gets no arguments; otherwise it gets the
                // current radio filter as TYPE along with the role type.
                val bundle = if (isAdminClient()) {
                    bundleOf()
                } else {
                    bundleOf("TYPE" to getFilterRoleType(), "roleType" to curUserRoleType)
                }
                startCommon(MemberListFragment.MSearchFragment::class.java, requireActivity(), bundle)
            }

            ibMore.setOnClickListener {
                PopupMenuHelper.showAddressBookMoreMenu(requireActivity(), ibMore, curUserRoleType)
            }
            if (isAdminClient()) {
                groupZ.visibility = View.VISIBLE
                rgFilter.visibility = View.GONE
                tvMemberCount.text = "商户"
                filterViewLiveStatus.let {
                    it.setOnFilterChangedListener(object : FilterView.OnFilterChangedListener {

                        override fun onFilterChanged(filterMenu: FilterView.FilterMenu) {
                            startFilter()
                        }
                    })
                    // Live-status options carry ids 0 to 3 with position 0 selected by default.
                    // The chosen id becomes req.liveStatus in getReq.
                    it.setMenu(arrayListOf(
                            FilterView.FilterMenu(
                                    1,
                                    PopupMenu.menuItemOf(*arrayOf("全部" to 0, "直播中" to 1, "转播中" to 2, "未直播" to 3), defaultSelectPosition = 0)
                            ))
                    )
                }
                sortView.setOnSortChangedListener(object : SortView.OnSortChangedListener {

                    override fun onSortChanged(sortMenu: SortView.SortMenu) {
                        startFilter()
                    }
                })
                // Sort menu ids 1 and 2 become req.sortType in getReq.
                sortView.setMenus(
                        arrayListOf(
                                SortView.SortMenu(1, "员工", 1, 2, 2),
                                SortView.SortMenu(2, "分销员", 1, 2)
                        )
                )
            } else {
                groupZ.visibility = View.GONE
                rgFilter.visibility = View.VISIBLE
                tvMemberCount.text = "销售员工"

                btnRemindAll.setOnClickListener {
                    // warn is sent only when the confirm dialog emits true; cancelling sends
                    // nothing.
                    SimpleDialog.buildConfirmDialog(null, "提醒会自动给组员发送消息，提示组员进行日常推广。", "提醒", "取消", context).rxShow(activity).lifecycleNor(lifecycle)
                        .subscribe(object : BaseObserver<Boolean>(requireActivity(), true, true) {

                            override fun fire(value: Boolean?) {
                                super.fire(value)
                                if (value == true) {
                                    warn()
                                }
                            }
                        })
                }

                // Every radio change pushes a new request to the list. The downstream-merchant tab
                // hides the remind button, while the other tabs re-query the warn count, which
                // decides its visibility.
                rgFilter.setOnCheckedChangeListener { group, checkedId ->
                    startFilter()
                    if (checkedId == R.id.rbFilterShop) {
                        btnRemindAll.visibility = View.GONE
                    } else {
                        getWarnNum()
                    }
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        setStatusBarColorIfYCMainActivity(true)
        // Takes a snapshot of the cached inviteMerchants value before the refetch, defaulting to 1
        // when nothing is cached. The menus are rebuilt only if the fetched value differs.
        val isInviteMerchants = AccountHelper.getPageSetupDetail()?.inviteMerchants ?: (1)
        PageDiyHelper.getPageDiySetupDetail(true).lifecycleNor(lifecycle).subscribe { pageSetupDetail ->
            PopupMenuHelper.setMoreMenuVisibility(requireActivity(), binding.ibMore)
            //邀请商户设置发生变化时，刷新功能菜单
            if (isInviteMerchants != pageSetupDetail.inviteMerchants) {
                loadMenuData()
            }
        }

        getWarnNum()
        loadVerifyStaffNum()
        // The downstream-merchant radio button is shown only while that feature is enabled.
        PageDiyHelper.isEnableDownstreamMerchant().lifecycleNor(lifecycle).subscribe {
            binding.rbFilterShop.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only role 2 queries the count; other roles always hide the button. Missing JSON fields read
     * as 0, so a warnNum of 0 or below hides the button whatever the switch says. A null response
     * leaves visibility unchanged.
     */
    fun getWarnNum() {
        if (isBoss()) {
            HttpApiService.createLifecycleRequest(HttpApiService.api.getWarnNum(getFilterRoleType()), lifecycle).subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    data ?: return
                    val json = JSONObject(data.toString())
                    val warnNum = json.optInt("warnNum", 0)
                    val smartEtiketAppShowSwitch = json.optInt("smartEtiketAppShowSwitch", 0)

                    binding.btnRemindAll.apply {
                        text = "全部提醒"
                        visibility = if (warnNum <= 0 || !smartEtiketAppShowSwitch.isTrue()) View.GONE else View.VISIBLE
                    }
                }
            })
        } else {
            binding.btnRemindAll.visibility = View.GONE
        }
    }

    /**
     * Merchant mode builds its list synchronously, with "add merchant" only at headquarters. Other
     * roles wait for the add-member flag, so their menus appear asynchronously.
     */
    private fun loadMenuData() {
        if (isAdminClient()) {
            val data = arrayListOf<AddressFunMenu>()
            data.add(AddressFunMenu(AddressFunMenu.ID_TEAM_GROUP, R.drawable.ic_team_group, "商户小组"))
            if (AccountHelper.getUser().getLoginShopInfo().isHeadquarters()) {
                data.add(AddressFunMenu(AddressFunMenu.ID_INVITE_MERCHANTS, R.drawable.ic_invite_merchants, "添加商户", 0, "邀请成功后可将商品，任务和直播下发给Ta"))
            }
            data.add(AddressFunMenu(AddressFunMenu.ID_LABEL, R.drawable.ic_label, "标签"))
            setMenuAdapter(data)
        } else {
            PageDiyHelper.isHaveAddMemberMenu().lifecycleNor(lifecycle).subscribe(object : BaseObserver<Boolean>() {
                override fun fire(value: Boolean) {
                    super.fire(value)
                    val data = arrayListOf<AddressFunMenu>()
                    // The pending-review entry needs the team-member-check permission; its badge
                    // is filled later by loadVerifyStaffNum.
                    if (StaffWorkbenchHelper.havePermission("team-member-check")) {
                        data.add(AddressFunMenu(AddressFunMenu.ID_NEW_TEAM_MEMBER, R.drawable.ic_new_member, "待审核员工"))
                    }
                    if (value) {
                        data.add(AddressFunMenu(AddressFunMenu.ID_INVITE_MEMBER, R.drawable.ic_invite_member, "邀请组员", 0, "邀请成功后可下发推广任务给组员推广"))
                    }
                    data.add(AddressFunMenu(AddressFunMenu.ID_TEAM_GROUP, R.drawable.ic_team_group, "组织架构"))
                    data.add(AddressFunMenu(AddressFunMenu.ID_TEAM_ACTIVITY, R.drawable.ic_sale_data, "销售数据"))
                    data.add(AddressFunMenu(AddressFunMenu.ID_LABEL, R.drawable.ic_label, "标签"))

                    setMenuAdapter(data)
                }
            })
        }
    }

    private fun setMenuAdapter(data: List<AddressFunMenu>) {
        // A fresh adapter starts every badge at 0. A count from loadVerifyStaffNum therefore only
        // shows if that request completes after this adapter is set.
        binding.recyclerView.adapter = MAdapter(data).apply { setOnItemClickListener(this@AddressBookFragment) }
    }

    /**
     * Sends the reminder for the currently selected radio filter, then re-queries the count so the
     * button can hide once nothing is left to remind.
     */
    internal fun warn() {
        HttpApiService.createLifecycleRequest(HttpApiService.api.warnStaff(2, getFilterRoleType(), null), lifecycle).subscribe(object : RequestObserver<JsonNode>(requireActivity(), true, true) {
            override fun onSucceed(value: JsonNode?) {
                super.onSucceed(value)
                getWarnNum()
            }
        })
    }

    /**
     * Role 2 only. The badge on the pending-review item is updated in place, with a null count
     * shown as 0. Nothing happens if no menu adapter is set yet or the item is absent.
     */
    private fun loadVerifyStaffNum() {
        if (isBoss()) {
            //查询待审核的员工数量
            HttpApiService.createLifecycleRequest(HttpApiService.api.verifyStaffNumber, lifecycle).subscribe(object : RequestObserver<Long>() {
                override fun onSucceed(data: Long?) {
                    (binding.recyclerView.adapter as? MAdapter)?.run {
                        this.data.forEachIndexed { index, funMenu ->
                            if (funMenu.id == AddressFunMenu.ID_NEW_TEAM_MEMBER) {
                                funMenu.unReadMsgCount = data?.toInt() ?: 0
                                notifyItemChanged(index)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Called with the three list totals. In merchant mode the header shows only the downstream
     * count, e.g. orgNum 7 gives "商户(7)".
     */
    fun showMemberNum(staffNum: Int, salesNum: Int, orgNum: Int) {
        binding.run {
            rbFilterStaff.text = "员工(${staffNum})"
            rbFilterDistributor.text = "分销员(${salesNum})"
            rbFilterShop.text = "下游商户(${orgNum})"
            if (isAdminClient()) {
                tvMemberCount.text = "商户(${orgNum})"
            }
        }
    }

    private fun startFilter() {
        getMemberListFragment().setReq(getReq())
    }

    /**
     * Merchant mode copies the current sort id and its value, plus the live-status id when the
     * selected item is a PopupMenuItem; otherwise liveStatus stays unset. The other mode sets only
     * roleType from the radio group.
     */
    private fun getReq(): GetStaffListReq {

        val req = GetStaffListReq()
        if (isAdminClient()) {
            binding.sortView.getCurSortMenu()?.let {
                req.sortType = it.id
                req.sort = it.getCurValue()
            }
            binding.filterViewLiveStatus.getFirstOnly()?.let {
                req.liveStatus = it.getCurMenu().let { if (it is PopupMenu.PopupMenuItem) it else null }?.id
            }
        } else {
            req.roleType = getFilterRoleType()
        }
        return req
    }

    /**
     * Distributor maps to 0 and downstream merchant to 2. Staff, or no checked button, maps to 1.
     * requireView makes this throw if called while the view does not exist.
     */
    private fun getFilterRoleType() = when (requireView().findViewById<RadioGroup>(R.id.rgFilter).checkedRadioButtonId) {
        R.id.rbFilterDistributor -> 0
        R.id.rbFilterShop -> 2
        else -> 1
    }

    /**
     * Items that are not AddressFunMenu, and unknown ids, are ignored.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val menu = adapter?.getItem(position)
        if (menu is AddressFunMenu) {
            when (menu.id) {
                AddressFunMenu.ID_NEW_TEAM_MEMBER -> startCommon(DistributorVerifyFra::class.java, requireActivity())
                AddressFunMenu.ID_TEAM_GROUP -> {
                    if (isAdminClient()) {
                        WebActivity.start(requireActivity(), WebUrlHelper.getTeamGroupUrl(1, false, curUserRoleType), true)
                    } else {
                        WebActivity.start(
                                requireActivity(),
                                WebUrlHelper.getDepartmentGroupUrl(curUserRoleType),
                                true
                        )
                    }
                }
                AddressFunMenu.ID_LABEL -> WebActivity.start(requireActivity(), WebUrlHelper.getLabelUrl(curUserRoleType), true)
                // Inside a CommonAct the sales data page replaces the current fragment; in any
                // other host it opens as a new common page.
                AddressFunMenu.ID_TEAM_ACTIVITY -> {
                    val bundle = bundleOf("activity_title" to "销售数据", "loginRoleType" to curUserRoleType)
                    (requireActivity() as? CommonAct)?.replaceFra(PromotionAnalysisFra::class.java, bundle)
                            ?: startCommon(
                                    PromotionAnalysisFra::
                                    class.java,
                                    requireActivity(),
                                    bundle
                            )
                }
                AddressFunMenu.ID_INVITE_MEMBER -> CheckFunctionAuthorityHelper.startInviteMember(requireActivity())
                AddressFunMenu.ID_INVITE_MERCHANTS -> WebActivity.start(
                        activity,
                        WebUrlHelper.getAddShopUrl(2, false, curUserRoleType),
                        true
                )
            }
        }
    }

    /**
     * Describes one shortcut menu item. Only unReadMsgCount is mutable, so loadVerifyStaffNum can
     * change a badge without rebuilding the list. id must match one of the ID_ constants to be
     * handled in onItemClick.
     */
    data class AddressFunMenu(
            val id: Int = 0,
            @DrawableRes val imgResId: Int = R.drawable.shape_type4,
            val text: String = "",
            var unReadMsgCount: Int = 0,
            val des: String = ""
    ) {
        companion object {
            const val ID_NEW_TEAM_MEMBER = 1
            const val ID_TEAM_GROUP = 2
            const val ID_TEAM_ACTIVITY = 3
            const val ID_LABEL = 4
            const val ID_INVITE_MEMBER = 5
            const val ID_INVITE_MERCHANTS = 6
        }
    }

    /**
     * Each row's divider depends on whether it is the last item. The badge depends on
     * unReadMsgCount being above 0, and the description on des being non-empty.
     */
    class MAdapter(data: List<AddressFunMenu>) :
            BaseAdapter<AddressFunMenu>(R.layout.item_address_book_top_fun, data) {
        override fun convert(helper: MViewHoder, item: AddressFunMenu?) {
            item ?: return
            helper.setImageResource(R.id.img, item.imgResId)
                    .setGone(R.id.line, helper.layoutPosition != itemCount - 1)
                    .setText(R.id.tvTitle, item.text)
                    .setGone(R.id.btnUnReadMsgCount, item.unReadMsgCount > 0)
                    .setText(R.id.btnUnReadMsgCount, item.unReadMsgCount.toString())
                    .setGone(R.id.tvDes, item.des.isNotEmpty())
                    .setText(R.id.tvDes, item.des)
        }
    }
}
