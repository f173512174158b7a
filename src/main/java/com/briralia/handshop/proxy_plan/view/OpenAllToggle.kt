/*
 * Open-all button callback: it passes the accounts loaded so far to the screen state's
 * changeOpenAll, then shows a toast that describes the resulting state.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.paging.compose.LazyPagingItems
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import com.briralia.handshop.proxy_plan.view.uiState.ProxyPlanState
import com.briralia.handshop.utils.showToast

/**
 * 点了全部开启代发按钮
 */
class OpenAllToggle(
    private val uiState: ProxyPlanState,
    private val lazyPagingItems: LazyPagingItems<ProxyPlanAccountModel>,
) : () -> Unit {

    override fun invoke() {
        // itemSnapshotList only holds items that are already loaded, so accounts that have not
        // been fetched yet are not passed.
        uiState.changeOpenAll(lazyPagingItems.itemSnapshotList.items)
        // isOpenAll is read after the change, so the toast reports the new state.
        showToast(if (uiState.isOpenAll()) "已全部开启代发" else "已全部关闭代发")
    }
}
