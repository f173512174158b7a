package com.briralia.handshop.proxy_plan.view.uiState

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import com.briralia.handshop.proxy_plan.model.ProxyPlanModel
import com.briralia.handshop.proxy_plan.model.ProxyPlanTime
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import kotlinx.coroutines.flow.MutableStateFlow

/** What the proxy plan screens show and edit: the plan, its posting times, the name being typed, the accounts' switches. */
class ProxyPlanState {

    var showBuyAccDialog by mutableStateOf(false)

    /** The price of a year's hosting quota (fen); no call in the code gives it, and 0 hides the price. */
    var buyPrice by mutableStateOf(0L)

    var planName by mutableStateOf("")

    val proxyPlanFlow = MutableStateFlow(ProxyPlanModel())

    val proxyPlan: ProxyPlanModel get() = proxyPlanFlow.value

    val timeList = mutableStateListOf<ProxyPlanTime>()

    /** The kinds of works the plan posts (ProxyPlanVM.Type values). */
    val typeList = mutableStateListOf<Int>()

    /** The userIds of the accounts that post for the plan; null until known. Their rows show switched on. */
    val enabledAccountFlow = MutableStateFlow<Set<String>?>(null)

    /** How many followed-shot works not yet posted the plan can post. */
    var followCount by mutableStateOf(0)

    var isEnabledFollowIcon by mutableStateOf(false)

    /** The detail page's tab shown: 0 the plan, 1 its data. */
    var detailIndex by mutableStateOf(0)

    val detailTabs = listOf("代发计划", "数据看板")

    private var openAll by mutableStateOf(false)

    /** Applies [change] to a copy of the plan being edited, which then stands for it. */
    fun updateProxyPlan(change: (ProxyPlanModel) -> Unit) {
        proxyPlanFlow.value = proxyPlanFlow.value.copy().also(change)
    }

    /** Shows [plan] as it was loaded. */
    fun setPlan(plan: ProxyPlanModel) {
        proxyPlanFlow.value = plan
        planName = plan.name ?: ""
        timeList.clear()
        plan.times?.forEach { timeList.add(ProxyPlanTime(it)) }
        typeList.clear()
        plan.types?.let { typeList.addAll(it) }
        plan.userIds?.let { enabledAccountFlow.value = it.toSet() }
    }

    fun hasMix(): Boolean = typeList.contains(ProxyPlanVM.Type.TYPE_MIXED.value)

    fun hasFollow(): Boolean = typeList.contains(ProxyPlanVM.Type.TYPE_FOLLOW.value)

    /** The follow icon turns on once there are followed-shot works to post. */
    fun checkFollowIsCanUse() {
        isEnabledFollowIcon = followCount > 0
    }

    /** True when two posting times are less than 30 minutes apart. */
    fun showTimeHint(): Boolean {
        val minutes = timeList.map { it.time.substringBefore(':').toInt() * 60 + it.time.substringAfter(':').toInt() }.sorted()
        return minutes.zipWithNext().any { (a, b) -> b - a < 30 }
    }

    /** The close button of the time at [index]: the time is taken off. */
    fun timeItemClick(index: Int, value: Long) {
        timeList.removeAt(index)
    }

    fun isOpenAll(): Boolean = openAll

    /** Turns posting on for all of [accounts] when not all are on yet, else off for all. */
    fun changeOpenAll(accounts: List<ProxyPlanAccountModel>) {
        openAll = !openAll
        accounts.forEach { it.enabled = openAll.getIntValue() }
        enabledAccountFlow.value = if (openAll) accounts.mapNotNull { it.userId }.toSet() else emptySet()
    }
}
