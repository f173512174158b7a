package com.briralia.handshop.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.briralia.handshop.dialog.SelectPayModeDialog
import com.briralia.handshop.helper.PayHelperKt
import com.briralia.handshop.Exception.AppException
import io.reactivex.Observable

/**
 * A payment of the activity's screens: the pay mode picked (account balance or WeChat pay) and
 * the steps each mode takes before the payer's order may be placed.
 */
class PayVM : ViewModel() {

    /** The pay mode picked last (SelectPayModeDialog.PAY_MODE_BALANCE or PAY_MODE_WECHAT_PAY). */
    var payMode: Int = SelectPayModeDialog.PAY_MODE_BALANCE
        private set

    /** Whether the payment is taken from the account's balance. */
    fun useDeduction(): Boolean = payMode == SelectPayModeDialog.PAY_MODE_BALANCE

    /**
     * Asks how to pay [amount] cents (plus [fee]); emits the pay mode once the payment may go on:
     * with the balance after the pay password is entered, with WeChat once the WeChat pay app has
     * paid the recharge order the backend issues.
     */
    fun pay(activity: FragmentActivity, amount: Long, fee: Long = 0): Observable<Int> =
        PayHelperKt.selectPayMode(activity, amount + fee, payMode).flatMap { mode ->
            payMode = mode
            if (mode == SelectPayModeDialog.PAY_MODE_BALANCE) {
                PayHelperKt.verificationPayPassword(activity).filter { it }.map { mode }
            } else {
                PayHelperKt.recharge(activity, amount, fee)
                    .flatMap { PayHelperKt.recharge(activity, it.data.toString()) }
                    .map { if (it.isSuccess) mode else throw AppException("支付未完成") }
            }
        }
}
