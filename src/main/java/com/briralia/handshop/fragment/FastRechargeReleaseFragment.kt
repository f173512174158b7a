/*
 * Shows a fast-recharge placement screen from a FastRechargeConfig and submits the recharge when
 * the user confirms. start puts the config in the fragment arguments under
 * EXTRA_FAST_RECHARGE_CONFIG, and initView reads it back to fill in the budget, the rules tip, the
 * payable amount and the fee view. Tapping OK needs the agreement box checked. recharge then sends
 * the config id, the amount and the fee view's fee, and RechargeObserver handles the reply.
 * weChatPay runs a separate payment step for a data string and reports to WeChatPayObserver.
 */
package com.briralia.handshop.fragment

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import butterknife.OnClick
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.PayHelperKt
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.FastRechargeConfig
import com.briralia.handshop.modle.formatPriceTwoDecimal
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.RechargeFeeView

class FastRechargeReleaseFragment : BaseFragment<IPresenter<*>>() {

    companion object {
        const val EXTRA_FAST_RECHARGE_CONFIG = "fastRechargeConfig"
        fun start(activity: FragmentActivity, fastRechargeConfig: FastRechargeConfig) {
            startWithSampleAct(
                FastRechargeReleaseFragment::class.java,
                activity,
                "快速充值投放",
                bundleOf(EXTRA_FAST_RECHARGE_CONFIG to fastRechargeConfig)
            )
        }
    }

    /**
     * This is null until initView runs, and it stays null if the arguments lack the config; then
     * the fill-in block and recharge both do nothing.
     */
    private var fastRechargeConfig: FastRechargeConfig? = null

    override fun initView() {
        fastRechargeConfig =
            arguments?.getParcelable<FastRechargeConfig>(EXTRA_FAST_RECHARGE_CONFIG)
        fastRechargeConfig?.run {
            requireView().findViewById<TextView>(R.id.tvBudget).text = "${amount.formatPriceTwoDecimal()}元"
            // If rules is null or empty, the tips button keeps its layout visibility; only
            // non-empty rules make it visible with the prefixed text.
            if (TextUtils.isEmpty(rules).not()) {
                requireView().findViewById<CustomBgButton>(R.id.tvBudgetTips).visibility = View.VISIBLE
                requireView().findViewById<CustomBgButton>(R.id.tvBudgetTips).text = "投放预算说明：\n$rules"
            }

            requireView().findViewById<TextView>(R.id.tvPayAmount).text = TextSpanHelper
                .newInstance()
                .append("待支付金额：")
                .append(
                    amount.formatPriceTwoDecimal(),
                    TextSpanHelper.createForegroundColorSpan(
                        ColorUtil.getColor(R.color.theme_button_color)
                    )
                )
                .append(" 元")
                .build()
            // The fee view gets the amount here, and recharge later reads this view's fee for the
            // request.
            requireView().findViewById<RechargeFeeView>(R.id.rechargeView)
                .setRechargeAmount(amount, lifecycle)
        }
        // Outside the "bizan" channel the agreement is hidden and pre-accepted
        if (Config.appChannel != "bizan") {
            // The box is checked before it is hidden so that the btnOk test still passes when the
            // user cannot see or tick it.
            requireView().findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
            requireView().findViewById<CheckBox>(R.id.cbAgreement).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvAgreement).visibility = View.GONE
        }
    }

    @OnClick(R.id.tvAgreement, R.id.btnOk)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnOk -> {
                // The box state is read on every tap, so a later tick by the user lets the same
                // button go on to recharge.
                if (requireView().findViewById<CheckBox>(R.id.cbAgreement).isChecked)
                    recharge()
                else
                    ViewUtils.showToast("请阅读并勾选同意委托代收代付协议")
            }
            R.id.tvAgreement -> {
                WebActivity.start(
                    getActivity(),
                    WebUrlHelper.AGREEMENT_PROXY_PROTOCOL.value,
                    WebUrlHelper.AGREEMENT_PROXY_PROTOCOL.key
                )
            }
        }

    }

    private fun recharge() {
        // With no config nothing is sent, so the OK tap has no visible effect.
        fastRechargeConfig?.let { config ->
            HttpApiService.createLifecycleRequest(
                HttpApiService.api.fastRecharge(
                    config.id,
                    config.amount,
                    requireView().findViewById<RechargeFeeView>(R.id.rechargeView).fee
                ),
                lifecycle
            ).subscribe(RechargeObserver(this, config, activity))
        }

    }

    /**
     * This passes the payment data to PayHelperKt.recharge with the fragment lifecycle, and
     * WeChatPayObserver gets the same config and activity as RechargeObserver.
     */
    fun weChatPay(data: String, config: FastRechargeConfig) {
        PayHelperKt.recharge(requireContext(), data)
            .lifecycleNor(lifecycle)
            .subscribe(WeChatPayObserver(this, config, activity))
    }

    override fun layoutId(): Int {
        return R.layout.fragment_fast_recharge_release
    }
}
