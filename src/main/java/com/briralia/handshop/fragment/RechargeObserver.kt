package com.briralia.handshop.fragment

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.PayHelperKt
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.RequestObserver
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
    private val activity: FragmentActivity?
) : RequestObserver<JsonNode>(activity, true, true) {

    override fun onSucceed(data: JsonNode?) {
        val act = activity ?: return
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
