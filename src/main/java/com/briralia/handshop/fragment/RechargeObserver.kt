package com.briralia.handshop.fragment

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.PayHelperKt
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.FastRechargeConfig
import com.briralia.handshop.modle.PayResult
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.fasterxml.jackson.databind.JsonNode

/**
 * Takes the recharge order the backend issued, pays it through WeChat pay, and once it is paid
 * reports RESULT_OK to the opener (which refreshes the balance) and closes.
 */
class RechargeObserver(
    private val fragment: BaseFragment<*>,
    private val amount: Long,
    private val activity: FragmentActivity?,
    private val fastRechargeConfig: FastRechargeConfig? = null
) : RequestObserver<JsonNode>(activity, true, true) {

    /** The order of a fast recharge release: [FastRechargeReleaseFragment.weChatPay] pays it. */
    constructor(fragment: FastRechargeReleaseFragment, config: FastRechargeConfig, activity: FragmentActivity?) :
        this(fragment, config.amount ?: 0L, activity, config)

    override fun onSucceed(data: JsonNode?) {
        val act = activity ?: return
        if (fastRechargeConfig != null && fragment is FastRechargeReleaseFragment) {
            fragment.weChatPay(data?.toString() ?: "{}", fastRechargeConfig)
            return
        }
        PayHelperKt.recharge(act, data?.toString() ?: "{}")
            .lifecycleNor(fragment.lifecycle)
            .subscribe(object : BaseObserver<PayResult>() {
                override fun fire(value: PayResult?) {
                    super.fire(value)
                    if (value?.isSuccess == true) {
                        fragment.setResult(Activity.RESULT_OK)
                        fragment.finish()
                    } else {
                        ViewUtils.showToast(value?.data ?: "支付未完成")
                    }
                }
            })
    }
}
