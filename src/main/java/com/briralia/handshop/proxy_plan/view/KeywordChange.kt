/*
 * Handles search-box edits by storing input of up to 30 characters in the view model's keyword
 * state, and reloading the list when that keyword is empty.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.paging.compose.LazyPagingItems
import com.briralia.handshop.ext.isEmpty
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM

class KeywordChange(
    private val vm: ProxyPlanVM,
    private val lazyPagingItems: LazyPagingItems<ProxyPlanAccountModel>,
) : (String) -> Unit {
    override fun invoke(keyWord: String) {
        // Longer input is dropped and the previous keyword stays; for example, a 31-character
        // paste changes nothing.
        if (keyWord.length <= 30) {
            vm.keywordState.value = keyWord
        }
        // The stored value is checked here, not the argument, so a rejected over-long edit never
        // triggers a refresh.
        if (vm.keywordState.value.isEmpty()) {
            lazyPagingItems.refresh()
        }
    }
}
