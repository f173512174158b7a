/*
 * Shows the signed-in user's account: a balance header, a paged list of transactions for one
 * chosen month and order type, and a bill detail screen when a row is tapped. Choosing a month
 * from the picker or a type from the popup menu writes filterDate or orderType and then calls
 * loadData(1). Page 1 also refreshes the balance header, and each response is passed to the list
 * base class through refreshing or refreshingFail. Most handlers dereference view with !!, so they
 * expect the fragment's view to exist when they run.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rxjava.rxlife.lifeOnMain
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.PersonalCustomerServiceActivity
import com.briralia.handshop.activity.PromoteCashBackAct
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.Res.GetTransactionRecordListResp
import com.briralia.handshop.modle.account.TransactionRecordInfo
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.formatPriceTwoDecimal
import com.briralia.handshop.modle.formatPriceTwoDecimalWithSymbol
import com.briralia.handshop.modle.req.GetTransactionRecordListReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.operating_commission.OperatingCommissionFra
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.utils.startWithSampleActResult
import com.briralia.handshop.view.TitleBar
import com.briralia.handshop.view.date.YearMonthDatePicker
import com.briralia.handshop.view.popwindow.PopupMenu

class MyAccountFragment : ListViewFragment<TransactionRecordInfo, IPresenter<*>>(),
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Timestamp of the selected month. Only its year and month reach the request, formatted as
     * yyyyMM. It stays 0 until initView replaces it.
     */
    private var filterDate: Long = 0L
    /**
     * Order-type ids sent with each list request. The starting value matches the "全部" entry of
     * popupMenuList. It becomes null if the popup emits a null item.
     */
    private var orderType: List<Int>? = listOf(0)

    /**
     * A value of 1 labels the tips row as manual grant, and any other value labels it as
     * automatic. The help dialog picks the automatic text only when the value is 2.
     */
    private var commissionDistributionMethod = 1//充值分账发放方式

    /**
     * Built lazily on first use, and the fragment registers itself as the item-click listener at
     * that moment.
     */
    private val mAdapter: BaseQuickAdapter<TransactionRecordInfo, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<TransactionRecordInfo, BaseViewHolder>(R.layout.item_my_account, null) {

            override fun convert(helper: BaseViewHolder, item: TransactionRecordInfo?) {
                item?.let {
                    // The amount is drawn in the theme colour when the record is income and in
                    // near-black otherwise. The balance is shown with two decimals.
                    helper.setText(R.id.tvTransactionType, it.orderTypeStr)
                        .setText(R.id.tvTransactionDate, it.createTime.formatDateTime("MM月dd日 HH:mm"))
                        .setText(R.id.tvTransactionAmount, it.transactionAmountStr)
                        .setTextColor(R.id.tvTransactionAmount, ColorUtil.getColor(if (it.isInCome) R.color.theme_button_color else R.color.black_222222))
                        .setText(R.id.tvBalance, "余额 ${it.balance.formatPriceTwoDecimal()}")
                }
                bundleOf()
            }
        }.apply {
            onItemClickListener = this@MyAccountFragment
        }
    }

    override fun initView() {
        super.initView()
        // The title bar's operation text opens customer service with the account type.
        view!!.findViewById<TitleBar>(R.id.titleBar).setTvOperation("客服") {
            PersonalCustomerServiceActivity.start(PersonalCustomerServiceActivity.TYPE_ACCOUNT)
        }
        // The initial month comes from Config.serverTime() rather than the device clock, and going
        // through onSelectFilterDate also triggers the first page load.
        onSelectFilterDate(Config.serverTime())
    }

    /**
     * Fetches personal info, but both callbacks read the values they show from
     * AccountHelper.getOwnInfo() instead of the emitted value. A null distribution method falls
     * back to 1.
     */
    private fun refreshBalance() {
        AccountHelper.getPersonalInfo().compose(HttpApiService.schedulersTransformer()).lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<OwnInfo>() {
                override fun fire(value: OwnInfo) {
                    super.fire(value)
                    view!!.findViewById<TextView>(R.id.tvAmount).text =
                        AccountHelper.getOwnInfo().balance.formatPriceTwoDecimalWithSymbol()
                    view!!.findViewById<TextView>(R.id.tvWaitAmount).text =
                        AccountHelper.getOwnInfo().applyWithdrawalAmount.formatPriceTwoDecimalWithSymbol()

                    commissionDistributionMethod =
                        AccountHelper.getOwnInfo().commissionDistributionMethod ?: 1
                    // The tips row is visible only while the sub-account mode equals
                    // PromoteCashBackAct.MODE_RECHARGE.
                    view!!.findViewById<FrameLayout>(R.id.layoutTips).setVisible(AccountHelper.getOwnInfo().commissionSubAccountMode == PromoteCashBackAct.MODE_RECHARGE)
                    view!!.findViewById<TextView>(R.id.tvTips).text =
                        "当前充值分账发放方式：${if (commissionDistributionMethod == 1) "手动发放" else "余额自动发放"}"
                }

                // The error path repeats the success rendering, so the header is still filled from
                // whatever getOwnInfo() currently holds.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view!!.findViewById<TextView>(R.id.tvAmount).text =
                        AccountHelper.getOwnInfo().balance.formatPriceTwoDecimalWithSymbol()
                    view!!.findViewById<TextView>(R.id.tvWaitAmount).text =
                        AccountHelper.getOwnInfo().applyWithdrawalAmount.formatPriceTwoDecimalWithSymbol()

                    commissionDistributionMethod =
                        AccountHelper.getOwnInfo().commissionDistributionMethod ?: 1
                    view!!.findViewById<FrameLayout>(R.id.layoutTips).setVisible(AccountHelper.getOwnInfo().commissionSubAccountMode == PromoteCashBackAct.MODE_RECHARGE)
                    view!!.findViewById<TextView>(R.id.tvTips).text =
                        "当前充值分账发放方式：${if (commissionDistributionMethod == 1) "手动发放" else "余额自动发放"}"
                }
            })
    }

    /**
     * Each call asks for 20 records for the user's org, the current orderType and the month of
     * filterDate. Only page 1 also refreshes the balance, so paging further does not refetch it.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)

        if (pageIndex == 1) {
            refreshBalance()
        }
        // The month goes out as yyyyMM. For example, a filterDate in the third month of a year is
        // sent as that year followed by 03.
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getTransactionRecordList(
                GetTransactionRecordListReq(
                    pageIndex,
                    20,
                    AccountHelper.getUser().orgId,
                    orderType,
                    filterDate.formatDateTime("yyyyMM")
                )
            ), lifecycle
        ).subscribe(object : RequestObserver<GetTransactionRecordListResp>() {
            override fun onSucceed(data: GetTransactionRecordListResp?) {
                // A null response body is treated like a failure and goes to refreshingFail.
                // Otherwise the list is refreshed and the totals line is rewritten.
                data?.apply {
                    refreshing(accountOrderInfoDtoList)
                    view!!.findViewById<TextView>(R.id.tvPayAndRecharge).text =
                        "支出￥${expenseAmount.formatPriceTwoDecimal()}  充值￥${rechargeAmount.formatPriceTwoDecimal()}  退款￥${refundAmount.formatPriceTwoDecimal()}"
                } ?: refreshingFail()
            }

            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                refreshingFail()
            }
        })
    }

    /**
     * Shown when the selected month has no records.
     */
    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(R.drawable.empty_data, "所选月份暂无交易流水", Gravity.CENTER, 0)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> = mAdapter

    /**
     * Only TransactionRecordInfo items open details, and the record is passed under the key
     * "record".
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? TransactionRecordInfo)?.let {
            BillDetailsFragment::class.java
                .startWithSampleAct(this.requireActivity(), "账单明细", bundleOf("record" to it))
        }
    }

    @OnClick(
        R.id.btnRecharge,
        R.id.tvDateFilter,
        R.id.tvFilter,
        R.id.btnQuestion,
        R.id.btnOperatingCommission
    )
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnOperatingCommission -> OperatingCommissionFra::class.java
                .startCommon(this.requireContext())
            // After recharging, only the balance is refreshed, and only when the result is
            // RESULT_OK. The transaction list is not reloaded here.
            R.id.btnRecharge -> RechargeFragment::class.java.startWithSampleActResult(
                requireActivity(),
                "充值"
            ).lifecycleNor(lifecycle).subscribe(object : BaseObserver<ActivityResultInfo?>() {
                override fun fire(value: ActivityResultInfo?) {
                    super.fire(value)
                    value?.takeIf { it.resultCode == Activity.RESULT_OK }?.let {
                        refreshBalance()
                    }
                }
            })
            // The picker opens on the current filterDate with a fixed earliest bound. The chosen
            // time goes through onSelectFilterDate, which reloads page 1.
            R.id.tvDateFilter -> {
                YearMonthDatePicker.datePicker(
                    requireActivity(),
                    filterDate,
                    TimeUtil.formatToLong("2021-01-01", "yyyy-MM-dd"),
                    "请选择时间"
                ).`as`(HttpApiService.autoDisposable(lifecycle))
                    .subscribe { time -> onSelectFilterDate(time) }
            }
            // The picked entry sets the label and orderType, then reloads from page 1 while
            // keeping the selected month.
            R.id.tvFilter -> {
                PopupMenu(requireContext(), popupMenuList).rxShowAlignRight(v)
                    .lifecycleNor(lifecycle)
                    .subscribe(object : BaseObserver<PopupMenu.PopupGroupMenuItem?>() {
                        override fun fire(value: PopupMenu.PopupGroupMenuItem?) {
                            super.fire(value)
                            view!!.findViewById<TextView>(R.id.tvFilter).text = value?.name
                            orderType = value?.ids
                            loadData(1)
                        }
                    })
            }
            R.id.btnQuestion -> {
                SimpleDialog.buildConfirmDialog(
                    null,
                    getString(if (commissionDistributionMethod == 2) R.string.auto_grant_tips else R.string.manual_grant_tips),
                    "我知道了",
                    null,
                    requireContext()
                ).rxShow(requireActivity()).lifeOnMain(this)
                    .subscribe()
            }
        }
    }

    /**
     * filterDate must be written before loadData(1), because the request reads it.
     */
    private fun onSelectFilterDate(date: Long) {
        filterDate = date
        view!!.findViewById<TextView>(R.id.tvDateFilter).text =
            filterDate.formatDateTime("yyyy年M月")
        loadData(1)
    }

    /**
     * Maps each menu label to the order-type ids it sends. The "退款" entry covers four ids at once.
     */
    private var popupMenuList = PopupMenu.groupMenuItemOf(
        "全部" to listOf(0),
        "充值" to listOf(1),
        "发短视频引流红包" to listOf(4),
        "发集人气福利金" to listOf(2),
        "发直播间红包" to listOf(6),
        "发任务奖励" to listOf(8),
        "退款" to listOf(3, 5, 11, 12),
        "发放充值佣金" to listOf(10)
    )

    override fun layoutId(): Int = R.layout.fragment_my_account
}
