/*
 * Builds the scrolling body of the proxy plan screen for a refresh container. A single full-screen
 * LazyColumn, tied to the given list state so its scroll position is kept outside, shows the plan
 * header sections first. Outside edit mode it then shows an account title and one row per paged
 * account. The bottom section comes last. The header, title and row composables are reached
 * through the ProxyPlan instance, which is why those blocks run inside with(plan).
 */
package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemsIndexed
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.refresh.RefreshScope
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import com.briralia.handshop.utils.composeColor

class ProxyPlanRefreshContent(
    private val lazyState: LazyListState,
    private val vm: ProxyPlanVM,
    private val lazyPagingItems: LazyPagingItems<ProxyPlanAccountModel>,
    private val plan: ProxyPlan,
) {

    @Composable
    operator fun invoke(refreshScope: RefreshScope<ProxyPlanAccountModel>) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(composeColor(R.color.color_f5f5f5)),
            state = lazyState,
        ) {

            // All header sections share one list item, so they scroll and recompose as one block
            // rather than as separate lazy items.
            item {
                with(plan) {
                    //名称
                    ProxyPlanName()

                    //投放类型
                    ProxyContent(vm)

                    Spacer(modifier = Modifier.height(10.dp))

                    //投放时间
                    ProxyTime(vm)

                    Spacer(modifier = Modifier.height(10.dp))

                    //投放区域
                    POIContent(vm)

                    Spacer(modifier = Modifier.height(10.dp))
                }
            }

            // In edit mode the account title and rows are left out, so the list shows only the
            // header and the bottom section.
            if (!vm.isEditMode()) {
                item {
                    with(plan) {
                        //投放账号标题
                        ProxyAccountTitle(vm)
                    }
                }

                // The paging-compose itemsIndexed reads each position from lazyPagingItems, and
                // this read lets more pages load while scrolling; item can be null for placeholder
                // positions.
                itemsIndexed(lazyPagingItems) { index, item ->
                    with(plan) {
                        //账号项
                        ProxyAccountContent(item)
                    }
                }
            }

            // The bottom section is added in both modes and always comes last in the list.
            item {
                ProxyPlanBottom()
            }

        }
    }
}
