package com.briralia.handshop.blast_store.vm

import android.app.Application
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.model.Category
import com.briralia.handshop.blast_store.model.HeaderWorksData
import com.briralia.handshop.blast_store.model.RedBagData
import com.briralia.handshop.blast_store.route.Screen
import com.briralia.handshop.blast_store.view.store_setting.RedBagUiState
import com.briralia.handshop.blast_store.view.store_setting.StoreSettingUiState
import com.briralia.handshop.blast_store.view.store_setting.WorksFormGroup
import com.briralia.handshop.blast_store.view.store_setting.WorksManageType
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.vm.PayVM
import com.fasterxml.jackson.databind.JsonNode
import kotlinx.coroutines.flow.MutableStateFlow
import java.math.BigDecimal

/**
 * The blast store code's settings screen, its red bag form and 添加作品: reads the settings, generates
 * the code with the works categories checked, pays for a red bag set on it, lists the works
 * categories by label.
 */
class BSCSettingVM(application: Application) : AndroidViewModel(application) {

    val settingUiState: MutableState<StoreSettingUiState> = mutableStateOf(StoreSettingUiState())

    /** The works categories checked on 添加作品; the code is generated with them. */
    val currentSelectLabelList: MutableList<Category> get() = settingUiState.value.adapter.checked

    /** The "use the headquarters' works" switch as the backend keeps it. */
    val headerWorksDataState = MutableStateFlow(HeaderWorksData())

    /** 添加作品 chooses for an AI speaker (its kinds of works, [selectTypesTemporary], [currentSelectFormGroup]). */
    var isAILTSpeaker = false
    var selectTypesTemporary: WorksManageType? = null
    val currentSelectFormGroup = ArrayList<WorksFormGroup>()

    /**
     * Reads the labels of the works categories (what 添加作品 shows), then the code's settings
     * (generated or not, works counts, red bags set).
     */
    fun loadData(lifecycleOwner: LifecycleOwner, activity: FragmentActivity) {
        HttpApiService.createLifecycleRequest(HttpApiService.api.shopCodeWorksLabelList(), lifecycleOwner.lifecycle)
            .subscribe(object : RequestObserver<List<Category>>() {
                override fun onSucceed(data: List<Category>?) {
                    settingUiState.value.dataLabels.clear()
                    settingUiState.value.dataLabels.addAll(data.orEmpty())
                    loadSettings(lifecycleOwner)
                }
            })
    }

    private fun loadSettings(lifecycleOwner: LifecycleOwner) {
        HttpApiService.createLifecycleRequest(HttpApiService.api.shopCodeSettingInfo(), lifecycleOwner.lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    val state = settingUiState.value
                    state.status = data?.path("status")?.asInt(0) ?: 0
                    state.allCount = data?.path("allCount")?.asInt(0) ?: 0
                    state.canUseCount = data?.path("canUseCount")?.asInt(0) ?: 0
                    state.hasShopCodeEnvelope = data?.path("hasShopCodeEnvelope")?.asInt(0) ?: 0
                }
            })
    }

    /** Lists the categories under the label [uiState].categoryId, showing the loading dialog on [activity]. */
    fun requestData(uiState: StoreSettingUiState, activity: FragmentActivity) =
        requestCategory(uiState.categoryId, uiState, activity)

    /** Shows the label [labelId] and lists the categories under it. */
    fun requestCategory(labelId: Int, uiState: StoreSettingUiState, activity: FragmentActivity? = null) {
        uiState.categoryId = labelId
        HttpApiService.createRequest(HttpApiService.api.shopCodeWorksCategoryListByLabelId(labelId))
            .subscribe(object : RequestObserver<List<Category>>(activity) {
                override fun onSucceed(data: List<Category>?) {
                    uiState.dataModel.clear()
                    uiState.dataModel.addAll(data.orEmpty())
                    uiState.adapter.setList(uiState.dataModel)
                }
            })
    }

    /** Deletes the works category [category]; then [deleted]. */
    fun deleteCategory(category: Category, activity: FragmentActivity, deleted: () -> Unit) {
        HttpApiService.createRequest(HttpApiService.api.shopCodeWorksCategoryDelete(category.id))
            .lifecycleNor(activity.lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(activity) {
                override fun onSucceed(data: JsonNode?) = deleted()
            })
    }

    /** The labels as tabs, the one shown ([StoreSettingUiState.categoryId]) in the theme colour; a tap hands on its label. */
    @Composable
    fun CompositeWorksTabLayout(
        activity: FragmentActivity,
        uiState: StoreSettingUiState,
        interactionSource: MutableInteractionSource,
        onTab: (Category?) -> Unit,
    ) {
        Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
            uiState.dataLabels.forEach { label ->
                Text(
                    text = label.name,
                    modifier = Modifier.noRippleClick { onTab(label) }.padding(15.dp),
                    color = (if (label.id == uiState.categoryId) R.color.theme_orange else R.color.grey_555555).composeColor(),
                    fontSize = 15.sp
                )
            }
        }
    }

    /** Reads the "use the headquarters' works" switch and the headquarters' unpublished works. */
    fun getUseTopSharePublishNotSynthesisNum() {
        HttpApiService.createRequest(HttpApiService.api.shopCodeUseTopWorksSettingInfo())
            .subscribe(object : RequestObserver<HeaderWorksData>() {
                override fun onSucceed(data: HeaderWorksData?) {
                    headerWorksDataState.value = data ?: HeaderWorksData()
                }
            })
    }

    /** Turns the "use the headquarters' works" switch on or off; it shows the new value once kept. */
    fun requestPostUseTopWorks(isCheck: Boolean) {
        val now = headerWorksDataState.value
        val next = HeaderWorksData(now.isShowUseTopWorksSwitch, if (isCheck) 1 else 0, now.topSharePublishNotSynthesisNum)
        HttpApiService.createRequest(HttpApiService.api.shopCodeUseTopWorksSetting(next))
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    headerWorksDataState.value = next
                }
            })
    }

    /** True when the shop has works to publish; else says that works must be made first. */
    fun allCountCheck(activity: FragmentActivity, allCount: Int): Boolean {
        if (allCount <= 0) {
            "当前暂无作品可用，请先到【作品创意管理】去生成".showToast()
            return false
        }
        return true
    }

    /** Generates the code with the settings shown; [success] runs once the backend keeps it. */
    fun generateCode(activity: FragmentActivity, uiState: StoreSettingUiState, success: () -> Unit) {
        if (!allCountCheck(activity, uiState.allCount)) return
        HttpApiService.createRequest(HttpApiService.api.shopCodeSetting(
            mapOf("status" to 1, "categoryIds" to currentSelectLabelList.map { it.id })
        ))
            .lifecycleNor(activity.lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(activity) {
                override fun onSucceed(data: JsonNode?) {
                    uiState.status = 1
                    success()
                }
            })
    }

    /**
     * The budget in cents from the amounts typed (yuan): in the random mode the budget as typed,
     * in the average mode the single amount times the count.
     */
    fun calcTotalBudget(redBagUiState: RedBagUiState) {
        if (redBagUiState.isRandomMode()) {
            redBagUiState.budgetNum = cents(redBagUiState.budgetStr)
            return
        }
        redBagUiState.budgetSingleNum = cents(redBagUiState.budgetSingleStr)
        val total = redBagUiState.budgetSingleNum * redBagUiState.count
        redBagUiState.budgetNum = total
        redBagUiState.budgetStr = if (total > 0) BigDecimal.valueOf(total, 2).stripTrailingZeros().toPlainString() else ""
    }

    /** What is wrong with the red bag form, null when it may be paid for. */
    fun checkRedBag(redBagUiState: RedBagUiState): String? {
        calcTotalBudget(redBagUiState)
        return when {
            redBagUiState.budgetNum <= 0 -> "请输入红包金额"
            redBagUiState.count <= 0 -> "请输入红包个数"
            redBagUiState.budgetNum < redBagUiState.count -> "单个红包金额不能低于0.01元"
            else -> null
        }
    }

    /**
     * Pays for the red bag of the form and sets it on the code (closed until it is opened); then
     * shows the pay-success screen with the red bag kept.
     */
    fun recharge(activity: FragmentActivity, redBagUiState: RedBagUiState, nav: NavHostController?) {
        checkRedBag(redBagUiState)?.let {
            it.showToast()
            return
        }
        val payVM = activity.viewModel<PayVM>()
        val body = mapOf(
            "mode" to redBagUiState.mode,
            "totalAmount" to redBagUiState.budgetNum,
            "surplusAmount" to redBagUiState.budgetNum,
            "budgetNum" to redBagUiState.budgetNum,
            "totalCount" to redBagUiState.count,
            // The receive limit left empty is the default: once in 30 days.
            "limitDays" to (redBagUiState.limitDay.takeIf { it > 0 } ?: 30),
            "limitReceiveNum" to (redBagUiState.limitCount.takeIf { it > 0 } ?: 1),
            "redCondition" to redBagUiState.receiveCondition.coerceAtLeast(0),
            "status" to RedBagData.Status.UN_START.value,
        )
        payVM.pay(activity, redBagUiState.budgetNum)
            .flatMap { mode ->
                HttpApiService.createRequest(HttpApiService.api.addShopCodeRedPacket(body + ("payMode" to mode)))
            }
            .lifecycleNor(activity.lifecycle)
            .subscribe(object : RequestObserver<RedBagData>(activity) {
                override fun onSucceed(data: RedBagData?) {
                    settingUiState.value.hasShopCodeEnvelope = 1
                    nav?.currentBackStackEntry?.savedStateHandle?.set(PAID_RED_BAG, data ?: RedBagData())
                    nav?.navigate(Screen.RedBagPaySuccessScreen.route)
                }
            })
    }

    /** Yuan as typed ("12.5", "3.") in cents; nothing typed is 0. */
    private fun cents(yuan: String): Long =
        yuan.trimEnd('.').takeIf { it.isNotEmpty() }?.toBigDecimalOrNull()
            ?.multiply(BigDecimal.valueOf(100))?.toLong() ?: 0L

    companion object {
        /** The key under which the red bag form hands the paid red bag to the pay-success screen. */
        const val PAID_RED_BAG = "paidRedBag"
    }
}
