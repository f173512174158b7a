package com.briralia.handshop.fragment

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.FastRechargeConfig
import com.briralia.handshop.modle.PayResult
import com.briralia.handshop.utils.ViewUtils

/**
 * The WeChat payment of a fast recharge release: once paid, the release is placed, the opener gets
 * RESULT_OK and the page closes; otherwise it says why and stays.
 */
class WeChatPayObserver(
    private val fragment: FastRechargeReleaseFragment,
    private val config: FastRechargeConfig,
    private val activity: FragmentActivity?
) : BaseObserver<PayResult>() {

    override fun fire(value: PayResult?) {
        super.fire(value)
        if (value?.isSuccess == true) {
            ViewUtils.showToast("投放成功")
            fragment.setResult(Activity.RESULT_OK)
            fragment.finish()
        } else {
            ViewUtils.showToast(value?.data ?: "支付未完成")
        }
    }
}
