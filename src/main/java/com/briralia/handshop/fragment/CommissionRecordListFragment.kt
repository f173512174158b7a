/*
 * Lists commission records for a single status, one page at a time, through a CommissionRecordVM
 * shared with the parent fragment. newInstance puts the status into the arguments, initView reads
 * it back, and loadData passes it to the view model together with the page index. Results come
 * back through callbacks to refreshing or refreshingFail. MyAdapter renders each record, and the
 * record's source code (1 to 5) decides the labels, the detail text and which goods views are
 * shown.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemCommissionRecordBinding
import com.briralia.handshop.dialog.LoadingDialog
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.getRmbPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.withdraw.CommissionRecord
import com.briralia.handshop.modle.withdraw.isGroupPurchase
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.timeFormat
import com.briralia.handshop.utils.visible
import com.briralia.handshop.vm.CommissionRecordVM

class CommissionRecordListFragment : ListViewFragment<CommissionRecord, IPresenter<Any>>() {
    /**
     * Stays 0 when the fragment was created without newInstance arguments. It is sent unchanged on
     * every page request.
     */
    var status = 0
    var commissionType =0
    /**
     * Scoped to the parent fragment, so sibling list fragments under one parent share a single
     * view model. Hosting this fragment directly in an activity makes requireParentFragment throw.
     */
    private val commissionRecordVM: CommissionRecordVM by viewModels(ownerProducer = { requireParentFragment() })
    private val loadingDialog by lazy {
        LoadingDialog(requireContext(), "请稍候...")
    }

    override fun initView() {
        super.initView()
        // Runs before any loadData call, so the requested status is in place when paging starts.
        arguments?.run {
            status = getInt(COMMISSION_STATUS, 0)
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CommissionRecord
        }
        refreshLayout.setEnableRefresh(false)
    }

    /**
     * Stateless row binder. All display choices come from fields of the CommissionRecord passed to
     * convert.
     */
    class MyAdapter : BaseQuickAdapter<CommissionRecord, BaseViewHolder>(R.layout.item_commission_record) {
        override fun convert(helper: BaseViewHolder, item: CommissionRecord) {
            // Only the first order product is shown. It is null when orderProducts is null or
            // empty, and the name and image views then stay hidden.
            val orderProduct = item.orderProducts?.firstOrNull()
            helper.itemView.getBinder<ItemCommissionRecordBinding>()?.run {
                // 拼团标签
                labelTop.visible(item.isGroupPurchase) { }
                // setGone(id, true) shows the view and false hides it. The later source-based
                // block sets tvGoodsName and flGoodsImg again, so that block decides their final
                // state.
                helper.setGone(R.id.tvGoodsName, orderProduct?.productName?.isNotEmpty() == true)
                    .setGone(R.id.flGoodsImg, orderProduct?.mainImgUrl?.isNotEmpty() == true)

                ImageProxy.loadOssTumbnail(item.sellOrgLogo, imgHead, intArrayOf(35,35), R.drawable.ic_default_color)
                ImageProxy.loadOssTumbnail(orderProduct?.mainImgUrl ?: "", ivGoodsIcon, intArrayOf(60,60), R.drawable.ic_default_color)
                ImageProxy.loadOssTumbnail(item.agentOrgLogo, ivShopIcon, intArrayOf(18,18), R.drawable.ic_default_color)
                tvSellOrgName.text = item.sellOrgName
                tvStaffOrgName.text = "推广人: " + item.staffOrgName
                // An unmapped source leaves only the prefix text.
                tvCommissionType.text = "佣金类型: " + when (item.source) {
                    1 -> "商品佣金"
                    2 -> "邀请佣金"
                    3 -> "直播门槛费佣金"
                    4 -> "到店佣金"
                    5 -> "共享素材收益"
                    else -> ""
                }
                // 佣金数额
                tvCommission.text = TextSpanHelper.newInstance()
                    .append(
                        "${if (item.commissionMode == 1) "微信分账" else "充值分账"}佣金",
                        TextSpanHelper.createTextSizeSpan(12), TextSpanHelper.createForegroundColorSpan(
                            ColorUtil.getColor(R.color.grey_555555)
                        )
                    )
                    .append("￥", TextSpanHelper.createTextSizeSpan(12))
                    .append(
                        formatPrice(item.commission),
                        TextSpanHelper.createTextSizeSpan(17),
                        TextSpanHelper.createBlodTextSpan()
                    ).build()
                // 佣金状态
                tvCommissionStatus.text = TextSpanHelper.newInstance().apply {
                    // The offline-settlement note is added before the status word, so both can
                    // appear in one span.
                    if (item.commissionPayType.isTrue()) {
                        append(
                            "（请联系商家线下结算）",
                            TextSpanHelper.createForegroundColorSpan("#FF888888"),
                            TextSpanHelper.createTextSizeSpan(11)
                        )
                    }
                    // Only statuses 1, 2 and 3 add text. For any other status the field is empty,
                    // or holds just the note.
                    when (item.status) {
                        2 -> append(
                            "冻结中",
                            TextSpanHelper.createForegroundColorSpan("#FF555555"),
                            TextSpanHelper.createTextSizeSpan(12)
                        )
                        1 -> append(
                            "已解冻",
                            TextSpanHelper.createForegroundColorSpan("#FF555555"),
                            TextSpanHelper.createTextSizeSpan(12)
                        )
                        3 -> append(
                            "已失效",
                            TextSpanHelper.createForegroundColorSpan("#FF555555"),
                            TextSpanHelper.createTextSizeSpan(12)
                        )
                    }
                }.build()
                // One color feeds both the border and the text: red when commissionSource is 1,
                // and orange for every other value, including 0.
                tvLabel.run {
                    val color = Color.parseColor(if (item.commissionSource == 1) "#F0142D" else "#FD7C0A")
                    setBorderColor(color)
                    setTextColor(color)
                    redraw()
                }
                // Uses the same commissionSource test as the color, so the label text and its
                // color always agree.
                tvLabel.text = if (item.commissionSource == 1) "直推" else "间推"

                val strUserNo = StringBuilder()
                val strAddress = SpannableStringBuilder()
                // Goods and shop views appear only for sources other than 2, 4 and 5. For example,
                // source 1 or 3 gives true, and source 4 gives false, which hides the name, the
                // icons, the group label and the image frame.
                val isvipVisible = item.source != 4 && item.source != 2 && item.source != 5
                helper.setGone(R.id.tvGoodsName, isvipVisible)
                    .setGone(R.id.ivShopIcon, isvipVisible)
                    .setGone(R.id.tvShopName, isvipVisible)
                    .setGone(R.id.labelTop, isvipVisible)
                    .setGone(R.id.ivGoodsIcon, isvipVisible)
                    .setGone(R.id.flGoodsImg, isvipVisible && orderProduct?.mainImgUrl?.isNotEmpty() == true)
                val orderAmount=item.orderAmount?.getRmbPrice().toString()
                // Builds two texts per record: strUserNo is a prefix later followed by the number
                // and time, and strAddress holds the amount details.
                when (item.source) {
                    1 -> {
                        strUserNo.append("订单号：")

                        // Group-purchase orders show the group size and activity price in place of
                        // the order amount.
                        if (item.isGroupPurchase) {
                            // 拼团订单样式
                            strAddress.append(
                                "${item.groupLimit}人团 ${item.activityPrice.getRmbPrice()}"
                            )
                        } else {
                            strAddress.append("订单金额：${orderAmount}")
                        }
                    }
                    2 -> {
                        // Invite commissions list the group and role, then the entry threshold as
                        // a separately styled red 14-size amount.
                        strAddress.append("邀请分组: ${item.staffGroupName}（${item.staffGroupRoleName}）")
                            .append("\n")
                            .append("加入门槛费：")
                            .append(
                                TextSpanHelper.newInstance().append(
                                    TextSpanHelper.createSpanText(
                                        StringUtil.getRMBPrice(item.thresholdAmount),
                                        14f,
                                        MApplication.getAppColor(R.color.red_f0142d)
                                    )
                                ).build()
                            )
                        strUserNo.append("订单号：")
                    }
                    3 ->{
                        // For source 3 the same orderNo field is labelled as the live-room ID.
                        strUserNo.append("直播间ID：")
                        strAddress.append("付费观看金额：${orderAmount}")
                    }
                    4 ->{
                        strUserNo.append("订单号：")
                        strAddress.append("订单金额：${orderAmount}")
                            .append("\n")
                            .append("所属门店: ${item.agentOrgName}")
                    }
                    5 ->{
                        strUserNo.append("订单号：")
                        // The 20% fee is fixed text and is not calculated from any field.
                        strAddress.append("订单金额：${orderAmount}")
                            .append("　　")
                            .append("手续费：20%")
                        strAddress.append("\n")
                            .append("所属门店: ${item.agentOrgName}")
                    }
                }
                // Appended for every source. A source outside 1 to 5 gets no prefix and leaves
                // tvOrderAmount empty.
                strUserNo.append("${item.orderNo}   ${item.buyTime.timeFormat()}")
                tvOrderNO.text = strUserNo
                tvOrderAmount.text = strAddress
                tvGoodsName.text = orderProduct?.productName
                tvShopName.text = item.agentOrgName
                tvSellOrgName.requestLayout()
            }
        }
    }

    /**
     * Refreshes commissionType from the shared view model before each page request. The view
     * model's success result is forwarded to refreshing, and any failure goes to refreshingFail.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        commissionType = commissionRecordVM.commissionType
        commissionRecordVM.loadData(
            pageIndex,
            status,
            { refreshing(it) },
            { refreshingFail() })
    }

    override fun getAdapter(): BaseQuickAdapter<*,*> {
        return MyAdapter()
    }

    /**
     * Shown by the base list when a load returns no records.
     */
    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(R.drawable.empty_order, "暂无返佣记录", Gravity.CENTER, 0)
    }

    override fun layoutId(): Int {
        return R.layout.fragment_commission_record_list
    }

    companion object {
        private const val COMMISSION_STATUS = "commission_status"

        /**
         * Use this factory so that initView finds the status in the arguments. Creating the
         * fragment without it silently falls back to status 0.
         */
        fun newInstance(status: Int) =
            CommissionRecordListFragment().apply {
                arguments = bundleOf(
                    COMMISSION_STATUS to status
                )
            }
    }
}
