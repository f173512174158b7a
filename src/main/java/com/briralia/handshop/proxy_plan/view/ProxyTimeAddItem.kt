package com.briralia.handshop.proxy_plan.view

import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM

/**
 * 时间addItem
 */
private val ProxyTimeAddItem =
    @Composable { plan: ProxyPlan, vm: ProxyPlanVM, activity: FragmentActivity, isRelease: Boolean ->
        if (isRelease) plan.AddTimeItem { vm.addTime(activity) }
    }
