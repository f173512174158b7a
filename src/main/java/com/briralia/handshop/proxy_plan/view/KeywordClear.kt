/*
 * Clear action for the search box: it resets the view model's keyword to an empty string, then
 * refreshes the paged account list so it loads again.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.paging.compose.LazyPagingItems
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM

class KeywordClear(
    private val vm: ProxyPlanVM,
    private val lazyPagingItems: LazyPagingItems<ProxyPlanAccountModel>,
) : () -> Unit {

    override fun invoke() {
        vm.keywordState.value = ""
        lazyPagingItems.refresh()
    }
}
