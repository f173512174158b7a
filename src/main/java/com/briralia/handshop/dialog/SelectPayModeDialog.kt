/*
 * Lets the user choose between account balance and WeChat payment for payAmount, reporting the
 * chosen mode constant before closing. The balance row is drawn from the locally cached account
 * info first, then redrawn once fresh personal info arrives. Whenever the balance is below
 * payAmount, the balance option is disabled and WeChat is selected, whatever mode was passed in.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import butterknife.OnClick
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.lifecycleNor
import kotlinx.android.synthetic.main.dialog_select_pay_mode.*

class SelectPayModeDialog(private val payAmount: Long, private var selectPayMode: Int) :
    BaseDialogFragment<Int>() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_pay_mode
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initView() {
        // Draws from the cached info at once so the dialog does not wait for the network, then
        // redraws after getPersonalInfo delivers.
        refreshBalance()
        AccountHelper.getPersonalInfo()
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<OwnInfo>() {
                override fun fire(value: OwnInfo?) {
                    super.fire(value)
                    refreshBalance()
                }
            })
    }

    private fun refreshBalance() {
        val info = AccountHelper.getOwnInfo()
        tvAccountBalance.text =
            "账户余额 (余额￥" + formatPrice(info.balance) + ")"
        // Amounts are compared in the same unit that formatPrice displays, e.g. a balance of 500
        // against a payAmount of 1000 disables the balance option and forces WeChat.
        if (info.balance < payAmount) {
            imgBalance.setImageResource(R.drawable.ic_balance_pay_disable)
            tvAccountBalance.setTextColor(ColorUtil.getColor(R.color.gray_aaaaaa))
            // Disabling the view stops it from delivering clicks, so an insufficient balance
            // cannot be chosen.
            tvAccountBalance.isEnabled = false
            tvBalanceInsufficient.visibility = View.VISIBLE
            selectWeChatPay()
        } else {
            imgBalance.setImageResource(R.drawable.ic_balance_pay_normal)
            tvAccountBalance.setTextColor(ColorUtil.getColor(R.color.black_222222))
            tvAccountBalance.isEnabled = true
            tvBalanceInsufficient.visibility = View.GONE
            // With enough balance, the incoming or previously chosen mode is restored.
            if (selectPayMode == PAY_MODE_BALANCE) {
                selectBalancePay()
            } else {
                selectWeChatPay()
            }
        }
    }

    @OnClick(R.id.ibClose, R.id.tvAccountBalance, R.id.tvWeChatPay)
    fun onClick(v: View) {
        when (v.id) {
            R.id.tvAccountBalance -> {
                selectBalancePay()
                onObserverDataChange(selectPayMode)
            }
            R.id.tvWeChatPay -> {
                selectWeChatPay()
                onObserverDataChange(selectPayMode)
            }
        }
        // Every click dismisses, but the close button reports nothing, so the caller keeps its
        // previous mode.
        dismiss()
    }

    /**
     * 选择余额支付
     */
    private fun selectBalancePay() {
        // Updates selectPayMode as well as the check marks, because onClick reports that field
        // after calling this.
        selectPayMode = PAY_MODE_BALANCE
        imgSelectedAccountBalance.visibility = View.VISIBLE
        imgSelectedWeChatPay.visibility = View.GONE
    }

    /**
     * 选择微信支付
     */
    private fun selectWeChatPay() {
        selectPayMode = PAY_MODE_WECHAT_PAY
        imgSelectedAccountBalance.visibility = View.GONE
        imgSelectedWeChatPay.visibility = View.VISIBLE
    }

    // These values are what onObserverDataChange delivers to the caller.
    companion object {
        //余额支付
        const val PAY_MODE_BALANCE = 1

        //微信直接支付
        const val PAY_MODE_WECHAT_PAY = 2
    }
}
