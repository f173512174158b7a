package com.briralia.handshop.proxy_plan.view.uiState

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import com.briralia.handshop.proxy_plan.model.ProxyPlanModel
import com.briralia.handshop.proxy_plan.model.ProxyPlanTime

/** What the proxy plan screens show and edit: the plan, its posting times, the name being typed, the accounts' switches. */
class ProxyPlanState {

    var showBuyAccDialog by mutableStateOf(false)

    var planName by mutableStateOf("")

    var proxyPlan = ProxyPlanModel()
        private set

    val timeList = mutableStateListOf<ProxyPlanTime>()

    private var openAll by mutableStateOf(false)

    /** Applies [change] to the plan being edited. */
    fun updateProxyPlan(change: (ProxyPlanModel) -> Unit) {
        change(proxyPlan)
    }

    fun isOpenAll(): Boolean = openAll

    /** Turns posting on for all of [accounts] when not all are on yet, else off for all. */
    fun changeOpenAll(accounts: List<ProxyPlanAccountModel>) {
        openAll = !openAll
        accounts.forEach { it.enabled = openAll.getIntValue() }
    }
}
