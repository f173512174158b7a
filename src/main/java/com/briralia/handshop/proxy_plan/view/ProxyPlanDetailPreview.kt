/*
 * Supplies one preview view model set to detail mode for plan 45.
 */
package com.briralia.handshop.proxy_plan.view

import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM

import kotlin.sequences.Sequence
import kotlin.sequences.sequenceOf

class ProxyPlanDetailPreview : ProxyPlanPreview() {
    /**
     * The getter builds a new view model on each access.
     */
    override val values: Sequence<ProxyPlanVM>
        get() = sequenceOf(ProxyPlanVM().apply {
            viewMode = ProxyPlanVM.ViewMode.TYPE_DETAIL
            planId = 45
        })
}
