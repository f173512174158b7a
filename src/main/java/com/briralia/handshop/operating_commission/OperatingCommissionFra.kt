/*
 * Shows a commission account summary (balance, frozen, granted and pending amounts) above a nested
 * list of commission records filtered by status, and lets the user grant pending commission in one
 * batch or per record. One request fills the summary, and its result is copied into the nested
 * ContentFragment so each row can check the balance before granting. Pulling to refresh on the
 * outer layout reloads the summary and page 1 of the list together. A grant either opens the
 * recharge prompt when the balance falls short, or asks for confirmation and calls grant(). A
 * successful grant triggers that same refresh path.
 */
package com.briralia.handshop.operating_commission

import android.app.Activity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rxjava.rxlife.lifeOnMain
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briralia.fdtx.base.BaseDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.databinding.FraOperatingCommissionBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.RechargeFragment
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.OperatingCommissionListResp
import com.briralia.handshop.modle.OperatingCommissionResp
import com.briralia.handshop.modle.PageInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleActResult
import com.briralia.handshop.utils.timeFormat
import com.briralia.handshop.view.popwindow.PopupMenu

class OperatingCommissionFra : BaseDBFragment<FraOperatingCommissionBinding>() {
    /**
     * Last summary from getData(), null until the first response arrives; the grant-all button
     * does nothing while it is null.
     */
    var data: OperatingCommissionResp? = null
    /**
     * Lazy so that the instance placed into layoutContent is the same one the refresh listener,
     * the filter popup and getData() talk to.
     */
    val contentFra by lazy {
        ContentFragment()
    }

    override fun layoutId(): Int {
        return R.layout.fra_operating_commission
    }

    override fun initView() {
        super.initView()
        getBinding().titleLayout.txtTitle.text = "发放充值佣金"
        getBinding().titleLayout.btnBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        getBinding().btnRecharge.setOnClickListener {
            gotoRecharge()
        }
        // The outer layout only handles pull-to-refresh; ContentFragment turns off its own
        // refresh, so this listener is the single place that reloads both parts.
        getBinding().refreshLayout.setEnableLoadMore(false)
        getBinding().refreshLayout.setOnRefreshListener {
            // Passes false so no loading dialog covers the refresh header; the header is closed in
            // onSucceed or onError.
            getData(false)
            // Page 1 with the current status, which also re-evaluates whether the grant-all button
            // is shown.
            contentFra.loadData(1)
        }

        replaceFragment(contentFra, R.id.layoutContent)

        getBinding().tvFilter.setOnClickListener { showFilter() }
        getBinding().btnGrantAll.setOnClickListener {
            // Takes a local snapshot so the checks and the dialog below all use one response, even
            // if a refresh replaces the field meanwhile.
            val data = data ?: return@setOnClickListener
            if (data.issuedAmount <= 0) {
                ViewUtils.showToast("待发放佣金为0")
                return@setOnClickListener
            }
            // Worked case: balance 3000 and issuedAmount 5000 gives showNeedRecharge(2000), the
            // shortfall, and no grant is attempted.
            if (data.balance < data.issuedAmount) {
                showNeedRecharge(data.issuedAmount - data.balance)
                return@setOnClickListener
            }
            // The dialog text joins three spans, with the amount in red; a true emission means the
            // user confirmed, and grant() with no id asks the server to grant everything pending.
            SimpleDialog.buildConfirmDialog(
                null,
                TextSpanHelper.newInstance().append(
                    TextSpanHelper.createSpanText(
                        "确认进行一键发放", 15f, ColorUtil.getColor(R.color.black_222222)
                    )
                ).append(
                    TextSpanHelper.createSpanText(
                        formatPrice(data.issuedAmount) + "元", 15f, ColorUtil.getColor(R.color.red_f0142d)
                    )
                ).append(
                    TextSpanHelper.createSpanText(
                        "佣金", 15f, ColorUtil.getColor(R.color.black_222222)
                    )
                ).build(),
                "确认",
                "取消",
                requireContext()
            ).setCanCancel(false).rxShow(requireActivity())
                .lifeOnMain(this).subscribe {
                    if (it) {
                        grant()
                    }
                }
        }
        // First load uses the default showDialog = true, so a loading dialog appears while the
        // summary is fetched.
        getData()
    }

    private fun getData(showDialog: Boolean = true) {
        HttpApiService.createRequest(HttpApiService.api.operatingCommissionInfo)
            .lifeOnMain(this)
            .subscribe(object : RequestObserver<OperatingCommissionResp>(
                requireContext(), showDialog
            ) {
                override fun onSucceed(data: OperatingCommissionResp?) {
                    // Stored even when null, so an empty response clears the cached summary in
                    // both fragments and blocks grant-all and per-row grants until the next
                    // success.
                    this@OperatingCommissionFra.data = data
                    contentFra.respData = data
                    // On a null body the labels keep their previous text; only the refresh header
                    // is closed.
                    if (data == null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        return
                    }
                    // Each amount goes through formatPrice and then gets the currency suffix
                    // appended.
                    getBinding().tvBalance.text = formatPrice(data.balance) + "元"
                    getBinding().tvFrozenCommission.text = formatPrice(data.frozenCommission) + "元"
                    getBinding().tvGrantCommission.text = formatPrice(data.grantCommission) + "元"
                    getBinding().tvIssuedAmount.text = formatPrice(data.issuedAmount) + "元"

                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }

                // Closes the refresh header on failure too, otherwise it would keep spinning after
                // a failed pull.
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
            })
    }

    /**
     * Called by ContentFragment after each page-1 load, so button visibility follows the list
     * contents and the selected status.
     */
    fun showGrantAll(show: Boolean) {
        getBinding().btnGrantAll.setVisible(show)
    }

    /**
     * Opens the recharge screen for a result; only RESULT_OK refetches the summary (with a loading
     * dialog), and the list is not reloaded here.
     */
    fun gotoRecharge() {
        RechargeFragment::class.java.startWithSampleActResult(
            requireActivity(), "充值"
        ).lifecycleNor(lifecycle).subscribe(object : BaseObserver<ActivityResultInfo>() {
            override fun fire(value: ActivityResultInfo?) {
                super.fire(value)
                if (value?.resultCode == Activity.RESULT_OK) {
                    getData()
                }
            }
        })
    }

    /**
     * The third argument comes back as the item's position in showFilter and is used directly as
     * the status code for the list request.
     */
    private val popupMenuList = arrayListOf<PopupMenu.BasePopupMenuItem>(
        PopupMenu.BasePopupMenuItem("待发放充值佣金", true, STATUS_TO_BE_ISSUED),
        PopupMenu.BasePopupMenuItem("已发放充值佣金", false, STATUS_ISSUED),
        PopupMenu.BasePopupMenuItem("未解冻充值佣金", false, STATUS_NOT_THAWED),
    )

    /**
     * Picking an item copies its name into the filter label and reloads the list from page 1 for
     * that status; a null item falls back to STATUS_TO_BE_ISSUED.
     */
    private fun showFilter() {
        PopupMenu(requireContext(), popupMenuList).rxShowAlignRight(getBinding().tvFilter).lifecycleNor(
            lifecycle
        ).subscribe(object : BaseObserver<PopupMenu.BasePopupMenuItem>() {
            override fun fire(value: PopupMenu.BasePopupMenuItem?) {
                super.fire(value)
                requireView().findViewById<TextView>(R.id.tvFilter).text = value?.name
                contentFra.setStatu(value?.position ?: STATUS_TO_BE_ISSUED)
            }
        })
    }

    /**
     * A null id comes from the grant-all button and a record id comes from a row's grant button.
     * On success, autoRefresh fires the outer refresh listener, which reloads the summary without
     * a dialog and reloads page 1 of the list.
     */
    fun grant(id: Long? = null) {
        HttpApiService.createRequest(HttpApiService.api.grantCommssion(id))
            .lifeOnMain(this)
            .subscribe(object : RequestObserver<Any>(requireContext(), true, true) {
                override fun onSucceed(data: Any?) {
                    ViewUtils.showToast("发放成功")
                    getBinding().refreshLayout.autoRefresh()
                }
            })
    }

    /**
     * price is the shortfall worked out by the caller; confirming leads to gotoRecharge(), and the
     * second lambda consumes errors from the dialog stream without acting on them.
     */
    fun showNeedRecharge(price: Long) {
        SimpleDialog.buildConfirmDialog(
            null,
            TextSpanHelper.newInstance().append(
                TextSpanHelper.createSpanText(
                    "余额不足，需充值", 15f, ColorUtil.getColor(R.color.black_222222)
                )
            ).append(
                TextSpanHelper.createSpanText(
                    formatPrice(price) + "元", 15f, ColorUtil.getColor(R.color.red_f0142d)
                )
            ).build(),
            "充值",
            "取消",
            requireContext()
        ).setCanCancel(false).rxShow(requireActivity())
            .lifeOnMain(this).subscribe({
                if (it) {
                    gotoRecharge()
                }
            }, {

            })
    }

    /**
     * Paged list of commission records for one status; respData is pushed in by the parent and
     * read only by the per-row grant check.
     */
    class ContentFragment : ListViewFragment<OperatingCommissionListResp, IPresenter<*>>() {
        var respData: OperatingCommissionResp? = null

        override fun initView() {
            super.initView()
            // Turns off this list's own pull-to-refresh, leaving the parent's layout as the only
            // refresh gesture.
            refreshLayout.setEnableRefresh(false)
        }

        /**
         * Starts on the same status as the first popup entry, which is marked in popupMenuList.
         */
        var status = STATUS_TO_BE_ISSUED
        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)
            // Requests pages of 10 records for the current status, with the page index passed
            // straight through.
            HttpApiService.createRequest(
                HttpApiService.api.getOperatingCommissionList(
                    status, pageIndex, 10
                )
            ).lifeOnMain(this)
                .subscribe(object : RequestObserver<PageInfo<List<OperatingCommissionListResp>>>() {
                    override fun onSucceed(data: PageInfo<List<OperatingCommissionListResp>>?) {
                        data?.data?.let {
                            refreshing(it)
                        }
                        // Only a first page decides the grant-all button: it is shown only for
                        // STATUS_TO_BE_ISSUED with a non-empty adapter. For example, STATUS_ISSUED
                        // hides it whatever the list holds.
                        if (pageIndex == 1) {
                            (parentFragment as? OperatingCommissionFra)?.showGrantAll(if (status == STATUS_TO_BE_ISSUED) adapter.data.isNullOrEmpty()
                                .not() else false)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        super.onError(code, msg)
                        // After a failure, a page-1 load still re-evaluates the button from
                        // whatever rows the adapter already holds.
                        refreshingFail()
                        if (pageIndex == 1) {
                            (parentFragment as? OperatingCommissionFra)?.showGrantAll(if (status == STATUS_TO_BE_ISSUED) adapter.data.isNullOrEmpty()
                                .not() else false)
                        }
                    }
                })
        }

        /**
         * Changing the filter always restarts from page 1 with the new status.
         */
        fun setStatu(status: Int) {
            this.status = status
            loadData(1)
        }

        override fun getAdapter(): BaseQuickAdapter<*, *> {
            return MAdapter().apply {
                setOnItemChildClickListener { adapter, view, position ->
                    val item = getItem(position) ?: return@setOnItemChildClickListener
                    when (view.id) {
                        R.id.btnGrant -> {
                            // No summary yet means no balance to compare against, so the tap is
                            // ignored.
                            val respData = respData ?: return@setOnItemChildClickListener
                            // Worked case: balance 100 and commission 250 opens the recharge
                            // prompt for 150 on the parent, and no confirmation dialog is shown.
                            if (respData.balance < item.commission) {
                                (parentFragment as? OperatingCommissionFra)?.showNeedRecharge(
                                    item.commission - respData.balance
                                )
                                return@setOnItemChildClickListener
                            }
                            SimpleDialog.buildConfirmDialog(
                                null,
                                TextSpanHelper.newInstance().append(
                                    TextSpanHelper.createSpanText(
                                        "确认发放" + item.staffOrgName + "的", 15f, ColorUtil.getColor(R.color.black_222222)
                                    )
                                ).append(
                                    TextSpanHelper.createSpanText(
                                        formatPrice(item.commission) + "元", 15f, ColorUtil.getColor(R.color.red_f0142d)
                                    )
                                ).append(
                                    TextSpanHelper.createSpanText(
                                        "佣金", 15f, ColorUtil.getColor(R.color.black_222222)
                                    )
                                ).build(),
                                "确认",
                                "取消",
                                requireContext()
                            ).setCanCancel(false).rxShow(requireActivity())
                                .lifeOnMain(this@ContentFragment).subscribe {
                                    // Granting goes through the parent so that its refresh reloads
                                    // both the summary and this list.
                                    if (it) {
                                        (parentFragment as? OperatingCommissionFra)?.grant(item.id)
                                    }
                                }
                        }
                    }
                }
            }
        }

        /**
         * Inner class so that convert() reads the fragment's current status at bind time, so rows
         * take the layout of whichever filter was active when they were bound.
         */
        inner class MAdapter : BaseQuickAdapter<OperatingCommissionListResp, BaseViewHolder>(
            R.layout.item_operating_commission
        ) {
            override fun convert(helper: BaseViewHolder, item: OperatingCommissionListResp?) {
                item ?: return
                // setGone shows a view when its flag is true: pending rows show the grant button
                // and tvInfo, and other statuses show viewSpace and tvInfoRight instead. btnGrant
                // is registered so its taps reach the item-child listener in getAdapter().
                helper.setGone(R.id.btnGrant, status == STATUS_TO_BE_ISSUED).setGone(
                    R.id.tvInfo, status == STATUS_TO_BE_ISSUED
                ).setGone(R.id.viewSpace, status != STATUS_TO_BE_ISSUED).setGone(
                    R.id.tvInfoRight, status != STATUS_TO_BE_ISSUED
                ).addOnClickListener(R.id.btnGrant).setText(R.id.tvName, item.staffOrgName)

                // Each branch fills only the text view made visible above; a status outside these
                // three leaves the info text unset.
                when (status) {
                    STATUS_TO_BE_ISSUED -> {
                        helper.getView<TextView>(R.id.tvInfo).text = TextSpanHelper.newInstance().append(
                            TextSpanHelper.createSpanText(
                                "待发佣金: ", 12f, ColorUtil.getColor(R.color.black_222222)
                            )
                        ).append(
                            TextSpanHelper.createSpanText(
                                formatPrice(item.commission) + "元", 14f, ColorUtil.getColor(R.color.red_f0142d)
                            )
                        ).append("\n").append(
                            TextSpanHelper.createSpanText(
                                "解冻时间: " + timeFormat(item.unfreezeTime, patten = "yyyy-MM-dd HH:mm"),
                                12f,
                                ColorUtil.getColor(R.color.gray_888888)
                            )
                        ).build()
                    }

                    // Issued rows show the amount, the unfreeze time and the grant time, one per
                    // line, all formatted to minutes.
                    STATUS_ISSUED -> {
                        helper.getView<TextView>(R.id.tvInfoRight).text = TextSpanHelper.newInstance().append(
                            TextSpanHelper.createSpanText(
                                "已发放", 12f, ColorUtil.getColor(R.color.black_222222)
                            )
                        ).append(
                            TextSpanHelper.createSpanText(
                                formatPrice(item.commission) + "元", 14f, ColorUtil.getColor(R.color.red_f0142d)
                            )
                        ).append("\n").append(
                            TextSpanHelper.createSpanText(
                                "解冻时间: " + timeFormat(item.unfreezeTime, patten = "yyyy-MM-dd HH:mm"),
                                12f,
                                ColorUtil.getColor(R.color.gray_888888)
                            )
                        ).append("\n").append(
                            TextSpanHelper.createSpanText(
                                "发放时间: " + timeFormat(item.grantTime, patten = "yyyy-MM-dd HH:mm"),
                                12f,
                                ColorUtil.getColor(R.color.gray_888888)
                            )
                        ).build()
                    }

                    // Unfrozen rows carry no times, only the label and the amount.
                    STATUS_NOT_THAWED -> {
                        helper.getView<TextView>(R.id.tvInfoRight).text = TextSpanHelper.newInstance().append(
                            TextSpanHelper.createSpanText(
                                "未解冻充值佣金: ", 12f, ColorUtil.getColor(R.color.grey_555555)
                            )
                        ).append(
                            TextSpanHelper.createSpanText(
                                formatPrice(item.commission) + "元", 14f, ColorUtil.getColor(R.color.red_f0142d)
                            )
                        ).build()
                    }
                }
            }
        }
    }

    /**
     * Status codes sent to getOperatingCommissionList; the popup items return them as positions
     * and the adapter compares against them for row layout.
     */
    companion object {
        const val STATUS_NOT_THAWED = 1
        const val STATUS_ISSUED = 2
        const val STATUS_TO_BE_ISSUED = 4
    }
}
