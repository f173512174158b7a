package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.briralia.handshop.compose_component.MDialog
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.compose_component.refresh.Refresh
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM

class ProxyPlan {

    @Composable
    @WhiteBGPreviews
    fun Main(@PreviewParameter(ProxyPlanPreview::class) vm: ProxyPlanVM) =
        vm.run {
            val state = rememberLazyListState()
            val items = accountListPageFlow.collectAsLazyPagingItems()

            Box(contentAlignment = Alignment.TopStart) {
                // Pull-to-refresh and load-more are both disabled here.
                Refresh(items, state, enableRefresh = false, enableLoadMore = false) {
                    // 基础列表内容
                    mainRefreshContent(state, vm, items, this@ProxyPlan)
                }

                // Dismissing clears showBuyAccDialog, which takes the dialog out of composition.
                BuyAccDialog(uiState.showBuyAccDialog, { uiState.showBuyAccDialog = false })
            }
        }

    @Composable
    @WhiteBGPreviews
    fun BuyAccDialog(dialogShow: Boolean = true, onDismiss: () -> Unit = {}) {
        // Fails fast when no ViewModelStoreOwner is provided; viewModel then returns the
        // ProxyPlanVM held by that owner.
        val owner =
            LocalViewModelStoreOwner.current
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val vm = viewModel<ProxyPlanVM>(viewModelStoreOwner = owner)
        if (dialogShow) {
            // Keyed on Unit, so the action is sent once each time the dialog enters composition,
            // not on every recomposition while it stays shown.
            LaunchedEffect(Unit) {
                vm.intentChannel.send(ProxyPlanAction.SetShowBuyAccDialog(showBuyAccDialog = true))
            }

            MDialog(onDismiss = { onDismiss() }) {
                DialogContent(onDismiss)
            }
        }
    }

}
