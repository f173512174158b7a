package com.briralia.handshop.proxy_plan.vm

import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.viewModelScope
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.compose_component.refresh.rxPageFlowCache
import com.briralia.handshop.fragment.ExpressTimeFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import com.briralia.handshop.proxy_plan.model.ProxyPlanCategory
import com.briralia.handshop.proxy_plan.model.ProxyPlanModel
import com.briralia.handshop.proxy_plan.model.ProxyPlanTime
import com.briralia.handshop.proxy_plan.view.ProxyPlanAction
import com.briralia.handshop.proxy_plan.view.uiState.ProxyPlanState
import com.briralia.handshop.utils.formatterTime
import com.briralia.handshop.utils.showToast
import com.fasterxml.jackson.databind.JsonNode
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.util.Date

/** A proxy plan being made ([ViewMode.TYPE_RELEASE]), looked at ([ViewMode.TYPE_DETAIL]) or edited. */
class ProxyPlanVM : ViewModel() {

    enum class ViewMode { TYPE_RELEASE, TYPE_DETAIL, TYPE_EDIT }

    /** The kinds of works a plan posts: mixed-cut works and followed-shot works. */
    enum class Type(val value: Int) { TYPE_MIXED(1), TYPE_FOLLOW(2) }

    var viewMode = ViewMode.TYPE_RELEASE

    var planId: Long? = null

    val uiState = ProxyPlanState()

    /** The account search text. */
    val keywordState = mutableStateOf("")

    /** What the screens ask of the view model. */
    val intentChannel = Channel<ProxyPlanAction>(Channel.UNLIMITED)

    /** The accounts that may post for the plan, searched by [keywordState]. */
    val accountListPageFlow = rxPageFlowCache { pageIndex, pageSize ->
        HttpApiService.createRequest(
            HttpApiService.api.proxyPlanAccountList(planId, keywordState.value, pageIndex, pageSize)
        ).map { it.data ?: emptyList() }
    }

    init {
        viewModelScope.launch {
            for (action in intentChannel) {
                when (action) {
                    is ProxyPlanAction.SetShowBuyAccDialog -> uiState.showBuyAccDialog = action.showBuyAccDialog
                }
            }
        }
    }

    fun isReleaseMode(): Boolean = viewMode == ViewMode.TYPE_RELEASE

    fun isDetailMode(): Boolean = viewMode == ViewMode.TYPE_DETAIL

    fun isEditMode(): Boolean = viewMode == ViewMode.TYPE_EDIT

    fun fetchPlanDetail() {
        HttpApiService.createRequest(HttpApiService.api.proxyPlanDetail(planId))
            .subscribe(object : RequestObserver<ProxyPlanModel>() {
                override fun onSucceed(data: ProxyPlanModel?) {
                    data?.let { uiState.setPlan(it) }
                }
            })
    }

    /** Names the plan; false (the text is refused) past 15 characters. */
    fun updatePlanName(name: String): Boolean {
        com.briralia.handshop.proxy_plan.view.ProxyPlanNameChange(this)(name)
        return name.length <= 15
    }

    /** Asks how many works of the kind not yet posted the plan can post ([follow]: followed-shot works). */
    fun queryProxyContent(follow: Boolean) {
        val type = if (follow) Type.TYPE_FOLLOW else Type.TYPE_MIXED
        HttpApiService.createRequest(HttpApiService.api.proxyPlanWorksCount(type.value))
            .subscribe(object : RequestObserver<Int>() {
                override fun onSucceed(data: Int?) {
                    if (follow) uiState.followCount = data ?: 0
                }
            })
    }

    /** No page that picks mixed-cut material is in the sources: the plan keeps the categories it has. */
    fun selectMixMaterial(categories: List<ProxyPlanCategory>) {
        showToast("暂不支持选择混剪素材")
    }

    /** Mixed-cut works can be posted once the plan has material categories. */
    fun checkMixIsCanUse(): Boolean = uiState.proxyPlan.categories.isNotEmpty()

    /** Hands each plan shown to [block] while the app is at least [minState]. */
    suspend fun currentProxyPlanFlow(minState: Lifecycle.State, block: (ProxyPlanModel) -> Unit) {
        uiState.proxyPlanFlow.flowWithLifecycle(ProcessLifecycleOwner.get().lifecycle, minState).collect { block(it) }
    }

    /** Adds a posting time ("yyyy-MM-dd HH:mm"; its clock time is kept). */
    fun addTime(time: String) {
        uiState.timeList.add(ProxyPlanTime(time.substringAfter(' ')))
    }

    /** Picks a posting time to add. */
    fun addTime(activity: FragmentActivity) {
        ExpressTimeFragment.newInstance(Date().formatterTime(ExpressTimeFragment.TIME_FORMAT))
            .setOnConfirLisenter { addTime(it.formatterTime()) }
            .show(activity.supportFragmentManager)
    }

    fun deleteTime(index: Int) {
        uiState.timeList.removeAt(index)
    }

    /** Carries the works' POI address or not; a plan being looked at saves it at once. */
    fun setPOIEnabled(enabled: Boolean) {
        uiState.updateProxyPlan { it.poiEnabled = enabled.getIntValue() }
        if (isDetailMode()) save {}
    }

    /** An account's switch: kept for a new plan until it is saved, else turned on or off at once. */
    fun switchAccountEnabled(account: ProxyPlanAccountModel, enabled: Boolean) {
        account.enabled = enabled.getIntValue()
        if (isReleaseMode()) {
            val userIds = uiState.enabledAccountFlow.value.orEmpty()
            uiState.enabledAccountFlow.value = if (enabled) userIds + listOfNotNull(account.userId) else userIds - account.userId.orEmpty()
        } else {
            switchAccount(enabled, account.userId, account.id) {}
        }
    }

    /** Turns the account [accountId]'s posting for the plan on or off, then runs [done]. */
    fun switchAccount(enabled: Boolean, userId: String?, accountId: Long?, done: () -> Unit) {
        HttpApiService.createRequest(
            HttpApiService.api.proxyPlanSwitchAccount(planId, accountId, userId, enabled.getIntValue())
        ).subscribe(object : RequestObserver<JsonNode?>() {
            override fun onSucceed(data: JsonNode?) {
                done()
            }
        })
    }

    /**
     * Saves the plan (a new one is created): its name, kinds of works, posting times and, for a new plan, the accounts
     * switched on; refused while two times are less than 30 minutes apart. Runs [done] once saved.
     */
    fun save(done: () -> Unit) {
        if (uiState.showTimeHint()) {
            showToast("添加的时间间隔需大于30分钟，请重新调整！")
            return
        }
        uiState.updateProxyPlan { plan ->
            plan.id = planId
            plan.name = uiState.planName
            plan.types = uiState.typeList.toList()
            plan.times = uiState.timeList.map { it.time }
            if (isReleaseMode()) plan.userIds = uiState.enabledAccountFlow.value?.toList()
        }
        val plan = uiState.proxyPlan
        val call = if (isReleaseMode()) HttpApiService.api.addProxyPlan(plan) else HttpApiService.api.updateProxyPlan(plan)
        HttpApiService.createRequest(call).subscribe(object : RequestObserver<JsonNode?>() {
            override fun onSucceed(data: JsonNode?) {
                done()
            }
        })
    }

    /** Buying hosting quota is done on the account hosting page (no pay call for it is in the code). */
    fun buy(onDismiss: () -> Unit) {
        WebActivity.start(MApplication.getInstance().getTopAct(), WebUrlHelper.getAccountHostingUrl(null), "抖音账号托管")
        onDismiss()
    }
}
