/*
 * Callback that hides the buy-account dialog by clearing its flag in the shared screen state.
 */
package com.briralia.handshop.proxy_plan.view

import com.briralia.handshop.proxy_plan.view.uiState.ProxyPlanState

/**
 * 关闭购买账号弹窗
 */
class CloseBuyAccDialog(
    private val uiState: ProxyPlanState,
) : () -> Unit {

    override fun invoke() {
        uiState.showBuyAccDialog = false
    }
}
