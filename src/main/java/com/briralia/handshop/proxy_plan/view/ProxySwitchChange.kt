/*
 * Handles a change to one account's switch. In release mode it only stores the new value as an int
 * in the switch state. In other modes it asks the view model to switch the account by its id, and
 * passes a SwitchAccountDone that holds the new value and the switch state.
 */
package com.briralia.handshop.proxy_plan.view

import android.util.Log
import androidx.compose.runtime.MutableState
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM

class ProxySwitchChange(
    private val vm: ProxyPlanVM,
    private val item: ProxyPlanAccountModel,
    private val switchDelegate: MutableState<Int>,
) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        if (vm.isReleaseMode()) {
            switchDelegate.value = it.getIntValue()
        } else {
            vm.switchAccount(it, null, item.id, SwitchAccountDone(it, switchDelegate))
        }
        // The value is logged after the branch, so in the non-release path it shows whatever the
        // state holds at this point.
        Log.i(
            "ProxyAccountContent",
            "item.id:${item.id} SwitchBtn.Change switch:${switchDelegate.value}"
        )
    }
}
