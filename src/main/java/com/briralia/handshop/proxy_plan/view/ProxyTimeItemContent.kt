/*
 * Builds a grid item composable over a list of time values, drawing each as a TimeItem whose click
 * hands its index and value to the plan state.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.briralia.handshop.proxy_plan.view.uiState.ProxyPlanState

/**
 * 时间列表
 */
private val ProxyTimeItemContent =
    { items: List<Long>, plan: ProxyPlan, uiState: ProxyPlanState ->
        @Composable
        { scope: LazyGridItemScope, index: Int ->
            val value = items[index]
            plan.TimeItem(value) {
                uiState.timeItemClick(index, value)
            }
        }
    }
