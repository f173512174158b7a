/*
 * Suspending callback that waits two seconds, then reloads the paged account list.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.paging.compose.LazyPagingItems
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 延迟2秒后刷新列表
 */
class DelayedRefresh(
    private val lazyPagingItems: LazyPagingItems<ProxyPlanAccountModel>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The delay suspends and does not block the thread, so if the coroutine is cancelled
        // during the wait, refresh never runs.
        delay(2000)
        lazyPagingItems.refresh()
    }
}
