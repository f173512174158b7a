/*
 * Asks the user to confirm a withdrawal to WeChat change, showing the account's avatar and
 * nickname. The dialog is not cancelable. Each button reports once: true for Sure, false for
 * Cancel, and then dismisses.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.utils.ImageProxy
import kotlinx.android.synthetic.main.dialog_wx_withdrawal_confirm.*

/**
 * 微信零钱提现提示
 */

class WXWithdrawalConfirmDialog(val imgUrl:String, val nickName:String) : BaseDialogFragment<Boolean>() {
    override fun onFinishInflate() {
        super.onFinishInflate()
        cancelable = false
    }

    override fun initView() {
        ImageProxy.loadOssTumbnailAsCircleCrop(imgUrl,imgHead,45)
        tvNickName.text = nickName
    }

    @OnClick(R.id.btnCancel,R.id.btnSure)
    fun onClick(v:View){
        // The result is true only when the clicked view is btnSure.
        onObserverDataChange(v.id == R.id.btnSure )
        dismiss()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_wx_withdrawal_confirm
    }
}
