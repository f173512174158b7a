package com.briralia.handshop.proxy_plan.view

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.compose_component.GradientBtn
import com.briralia.handshop.compose_component.refresh.RefreshScope
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel
import com.briralia.handshop.proxy_plan.view.uiState.ProxyPlanState
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.startCommon
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The pieces of the proxy plan screen (ProxyPlan) that its Main and ProxyAccountTitle call.

/** What the plan's screens ask of ProxyPlanVM (through its intentChannel). */
sealed class ProxyPlanAction {
    class SetShowBuyAccDialog(val showBuyAccDialog: Boolean) : ProxyPlanAction()
}

/** The plan screen's list, inside Refresh. */
@Composable
internal fun RefreshScope<ProxyPlanAccountModel>.mainRefreshContent(
    lazyState: LazyListState,
    vm: ProxyPlanVM,
    lazyPagingItems: LazyPagingItems<ProxyPlanAccountModel>,
    plan: ProxyPlan,
) = ProxyPlanRefreshContent(lazyState, vm, lazyPagingItems, plan)(this)

/** The accounts of a plan being looked at start switched on when the plan names them. */
internal suspend fun proxyAccountTitleEffect(vm: ProxyPlanVM) {
    vm.uiState.proxyPlanFlow.collect { plan ->
        plan.userIds?.let { vm.uiState.enabledAccountFlow.value = it.toSet() }
    }
}

/** Room under the account title while no account is listed. */
internal val emptyAccountListModifier: Modifier.() -> Modifier = PaddingIfRun

/** The greyed look of the open-all toggle while it can't be used. */
internal val disabledToggleModifier: Modifier.() -> Modifier = { AlphaIfRun(Modifier) }

/** 添加账号: accounts are hosted on the account hosting page; the list is asked again shortly after. */
internal fun openAccountPicker(
    vm: ProxyPlanVM,
    scope: CoroutineScope,
    accounts: LazyPagingItems<ProxyPlanAccountModel>,
): () -> Unit = {
    WebActivity.start(MApplication.getInstance().getTopAct(), WebUrlHelper.getAccountHostingUrl(null), "抖音账号托管")
    scope.launch { DelayedRefresh(accounts)(this) }
}

/** 全部开启 / 全部关闭, when it can be used. */
internal fun proxyAccountTitleToggle(
    enabled: Boolean,
    vm: ProxyPlanVM,
    uiState: ProxyPlanState,
    items: LazyPagingItems<ProxyPlanAccountModel>,
): () -> Unit = if (enabled) OpenAllToggle(uiState, items) else ({})

/** The search key lists the accounts for the keyword. */
internal fun keywordSubmit(vm: ProxyPlanVM, accounts: LazyPagingItems<ProxyPlanAccountModel>): KeyboardActionScope.() -> Unit =
    { accounts.refresh() }

internal fun keywordChanged(vm: ProxyPlanVM, accounts: LazyPagingItems<ProxyPlanAccountModel>): (String) -> Unit =
    KeywordChange(vm, accounts)

internal fun clearKeyword(vm: ProxyPlanVM, accounts: LazyPagingItems<ProxyPlanAccountModel>): () -> Unit =
    KeywordClear(vm, accounts)

/** The plan screen's foot: 保存 for a new or edited plan (the page closes once saved). */
@Composable
internal fun ProxyPlanBottom() {
    val vm = viewModel<ProxyPlanVM>()
    val activity = ComposeExt.getFraAct(LocalContext)
    if (vm.isDetailMode()) return
    Box(Modifier.fillMaxWidth().padding(15.dp), contentAlignment = Alignment.Center) {
        GradientBtn(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .noRippleClick {
                    vm.save {
                        showToast("保存成功")
                        activity.finish()
                    }
                }
        ) {
            Text("保存", color = Color.White, fontSize = 16.sp, modifier = Modifier.align(Alignment.Center))
        }
    }
}

/** The proxy plan's own pages, as [route] opens them. */
object RouterPath {
    const val PlanEditPage = "/proxyPlan/edit"
}

/** Opens the page [path] names, with the arguments [args] puts in. */
fun Context.route(path: String, args: (Bundle) -> Unit) {
    when (path) {
        RouterPath.PlanEditPage -> ProxyPlanEditFra::class.java.startCommon(this, Bundle().also(args), "编辑代发计划")
    }
}

/** A plan's edit page (ProxyPlanDetail's 编辑): the plan screen in edit mode, for the plan "planId". */
class ProxyPlanEditFra : BaseComposeFragment() {

    private val vm by lazy {
        ViewModelProvider(this)[ProxyPlanVM::class.java].apply {
            viewMode = ProxyPlanVM.ViewMode.TYPE_EDIT
            planId = requireArguments().getLong("planId")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        vm.fetchPlanDetail()
    }

    @Composable
    override fun setContentView() {
        ProxyPlan().Main(vm)
    }
}
