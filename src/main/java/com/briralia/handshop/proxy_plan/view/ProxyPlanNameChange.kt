/*
 * Curries a view model into a handler for plan name edits.
 */
package com.briralia.handshop.proxy_plan.view

import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM

val ProxyPlanNameChange = { vm: ProxyPlanVM ->
    { it: String ->
        if (it.length <= 15) {
            // Reached only for names of at most 15 characters; longer input changes nothing.
            vm.uiState.planName = it
            vm.uiState.updateProxyPlan(ProxyPlanNameUpdate(it))
        }
        Unit
    }
}
