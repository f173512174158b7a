/*
 * Walks the final "pay and publish" step of a short-video red-packet release: it reads the shared
 * ShortVideoRedPacketInfo, shows the start time and total budget, and picks a pay mode. The mode
 * lives in the info's isDeduction field: the account balance when isDeduction.isTrue(), otherwise
 * WeChat Pay plus a recharge view. onResume picks a default mode from the current balance, the
 * pay-way row lets the user switch it, and refreshPayMode redraws the page after either. checkData
 * blocks publishing until the protocol is ticked for WeChat Pay and the WeChat budget cap is
 * respected.
 */
package com.briralia.handshop.fragment

import android.view.View

import butterknife.OnClick

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.helper.PayHelperKt
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.ShortVideoRedPacketInfo
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.formatPriceTwoDecimal
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor

import kotlinx.android.synthetic.main.fragment_short_video_pay_and_release.*

/**
 * @Description: 支付并发布活动
 */
class ShortVideoPayAndReleaseFragment : ReleaseShortVideoRedPacketChildFragment<IPresenter<Any>>() {
    private var redPacketInfo: ShortVideoRedPacketInfo? = null
    // Budget summed over all red packets, refreshed on every onResume and used for both the text
    // and the recharge amount.
    private var totalAmount: Long = 0L
    // Total seen at the last default-mode choice, so a later resume only resets the mode when the
    // budget has changed.
    private var lastTotalAmount: Long = 0L

    override fun initView() {
        redPacketInfo = getShortVideoRedPacketInfo()
        if (Config.appChannel != "bizan") {
            //非 bizan 渠道：默认勾选协议并隐藏
            checkProtocol.isChecked = true
            checkProtocol.visibility = View.GONE
            tvProtocol.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        setParentTitle("发布活动")
        setBtnText("支付并发布活动")
        redPacketInfo?.let {
            // A startTime of -1 means the activity starts as soon as it is published.
            tvTime.text = if (it.startTime == -1L) {
                "发布后立即开始"
            } else {
                it.startTime.formatDateTime("yyyy-MM-dd HH:mm")
            }
            totalAmount = it.getAllRedPacketTotalAmount()

            // Example: on the first resume lastTotalAmount is 0, so the mode is chosen; a later
            // resume with the same total keeps whatever the user picked in the selector.
            if (lastTotalAmount == 0L || lastTotalAmount != totalAmount) {
                lastTotalAmount = totalAmount

                // Example: a total of 100000 against a balance of 80000 is not covered, so
                // isDeduction becomes 1 and WeChat Pay is shown.
                if (totalAmount <= AccountHelper.getOwnInfo().balance) {
                    it.isDeduction = 2
                } else {
                    it.isDeduction = 1
                }
                refreshPayMode()
            }
        }


    }

    /**
     * 使用余额抵扣时返回 null，否则返回充值手续费
     */
    fun getFee(): Long? {
        // Balance payment has no recharge, so no fee is reported; otherwise the fee comes from
        // rechargeView as set up by refreshPayMode.
        if (redPacketInfo != null && redPacketInfo!!.isDeduction.isTrue()) {
            return null
        }
        return rechargeView.fee
    }

    override fun checkData(): Boolean {
        // The protocol is only required when paying by WeChat, the only mode where it is shown.
        if (redPacketInfo != null && redPacketInfo!!.isDeduction.isTrue().not()) {
            if (checkProtocol.isChecked.not()) {
                ViewUtils.showToast("请阅读并勾选同意委托代收代付协议")
                return false
            }
        }
        // 5000 * 100L is the 5000 yuan cap from the dialog text in the amount's smallest unit; for
        // example, 500001 fails while 500000 passes.
        if ((redPacketInfo?.getAllRedPacketTotalAmount() ?: 0) > 5000 * 100L && redPacketInfo != null && redPacketInfo!!.isDeduction.isTrue().not()) {
            SimpleDialog.buildConfirmDialog(
                null,
                "使用微信支付时，奖励总预算不能超过5000元，请使用其他支付方式或修改活动预算", "返回修改", "取消", activity
            ).setCenterGravity().setCanCancel(false).rxShow(activity)
                .lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<Boolean?>() {
                    override fun fire(value: Boolean?) {
                        super.fire(value)
                        if (value == true) {
                            // A true result sends the flow back to the first step so the budget
                            // can be lowered.
                            toIndex(0)
                        }
                    }
                })
            return false
        }
        return true
    }


    override fun layoutId(): Int {
        return R.layout.fragment_short_video_pay_and_release
    }


    private fun refreshPayMode() {
        // The protocol and recharge views are shown only in WeChat mode, and the amount text is
        // styled differently for each mode.
        redPacketInfo?.also {

            if (it.isDeduction.isTrue()) {
                tvPayWay.text = "账户余额"
                imgPayWay.setImageResource(R.drawable.img_pay_gold)
                checkProtocol.visibility = View.GONE
                tvProtocol.visibility = View.GONE
                tvAwardPay.text = TextSpanHelper.newInstance()
                    .append("${totalAmount.formatPriceTwoDecimal()} 元 \n 需支付： ")
                    .append(
                        "${totalAmount.formatPriceTwoDecimal()}",
                        TextSpanHelper.createForegroundColorSpan(ColorUtil.getColor(R.color.theme_button_color))
                    ).append(" 元").build()

                rechargeView.visibility = View.GONE

            } else {
                tvPayWay.text = "微信支付"
                imgPayWay.setImageResource(R.drawable.ic_wechatpay)
                checkProtocol.visibility = View.VISIBLE
                tvProtocol.visibility = View.VISIBLE

                tvAwardPay.text =
                    TextSpanHelper.newInstance().append("${totalAmount.formatPriceTwoDecimal()}元")
                        .build()

                // Passes the full total so rechargeView can work out its fee before it becomes
                // visible.
                rechargeView.setRechargeAmount(totalAmount, lifecycle)
                rechargeView.visibility = View.VISIBLE

            }
        }

    }

    @OnClick(R.id.flowPayWay, R.id.tvProtocol)
    fun onClick(v: View) {
        when (v.id) {
            R.id.flowPayWay -> {
                // The selector's codes are the reverse of isDeduction's values: balance mode is
                // sent as 1, and a returned 1 stores isDeduction 2.
                PayHelperKt.selectPayMode(
                    requireActivity(), redPacketInfo?.getAllRedPacketTotalAmount() ?: 0,

                    if (redPacketInfo?.isDeduction.isTrue()) {
                        1
                    } else {
                        2
                    }
                ).lifecycleNor(lifecycle)
                    .subscribe {
                        redPacketInfo?.isDeduction = if (it == 1) 2 else 1
                        refreshPayMode()

                    }
            }


            R.id.tvProtocol -> {
                WebActivity.start(
                    activity,
                    WebUrlHelper.AGREEMENT_PROXY_PROTOCOL.value,
                    WebUrlHelper.AGREEMENT_PROXY_PROTOCOL.key
                )
            }
        }
    }


}
