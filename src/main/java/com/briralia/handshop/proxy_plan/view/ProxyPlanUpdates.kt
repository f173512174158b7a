package com.briralia.handshop.proxy_plan.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.proxy_plan.model.ProxyPlanModel
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM

/** Names the plan being edited. */
class ProxyPlanNameUpdate(private val name: String) : (ProxyPlanModel) -> Unit {
    override fun invoke(plan: ProxyPlanModel) {
        plan.name = name
    }
}

/** Puts an account's switch in its new place once the change is saved. */
class SwitchAccountDone(
    private val enabled: Boolean,
    private val switchDelegate: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        switchDelegate.value = enabled.getIntValue()
    }
}

/** A new plan (release mode), for previews. */
class CreateProxyPlanPreview : PreviewParameterProvider<ProxyPlanVM> {
    override val values: Sequence<ProxyPlanVM>
        get() = sequenceOf(ProxyPlanVM())
}
