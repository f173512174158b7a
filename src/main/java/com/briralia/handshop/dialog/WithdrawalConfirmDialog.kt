/*
 * Shows a withdrawal amount stored as a Long, formatted by formatPrice after a fullwidth yen sign.
 * Only the Sure button notifies observers, with true. The other button just dismisses. In both
 * cases dismiss runs before the notification.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.modle.formatPrice
import kotlinx.android.synthetic.main.dialog_withdrawal_confirm.*

/**
 * 提现服务费
 */

class WithdrawalConfirmDialog(val withdrawalAmount:Long) : BaseDialogFragment<Boolean>() {
    override fun onFinishInflate() {
        super.onFinishInflate()
        cancelable = false
    }

    override fun initView() {
        tvWithdrawalAmount.text = "\uffe5${withdrawalAmount.formatPrice()}"
    }

    @OnClick(R.id.btnSure,2131363486)
    fun onClick(v:View){
        // Dismisses first; the true notification for Sure follows afterward.
        dismiss()
        if (v.id == R.id.btnSure){
            onObserverDataChange(true)
        }
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_withdrawal_confirm
    }

    companion object {
       /**
        * Compile-time constant reachable as WithdrawalConfirmDialog.withdrawalServicePercent
        * without an instance.
        */
       const val  withdrawalServicePercent = 0.06
    }
}
