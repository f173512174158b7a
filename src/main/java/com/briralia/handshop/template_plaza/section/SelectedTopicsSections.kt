package com.briralia.handshop.template_plaza.section

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.douyin_followed.entity.PlanListReq
import com.briralia.handshop.douyin_followed.ui.plan.PlanPageVM
import com.briralia.handshop.douyin_followed.ui.record.SortComponentState
import com.briralia.handshop.douyin_followed.ui.record.SortItem
import com.briralia.handshop.ext.requireActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The plans screen's title bar; back closes the page. */
@Composable
fun selectedTopicsTopBar(title: String, showBack: Boolean, context: Context, vm: PlanPageVM) {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        CustomTitleBar(title = title, showBack = showBack, onBack = { context.requireActivity.finish() })
    }
}

/** The plans screen's filter drawer: picks change the query; "确定" loads the plans with it. */
@Composable
fun selectedTopicsDrawer(
    uiState: PlanListReq,
    scaffoldState: ScaffoldState,
    vm: PlanPageVM,
    context: Context,
    scope: CoroutineScope,
) {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        FilterContent(
            uiState = uiState,
            onPlanStatusChanged = { status -> vm.req = uiState.copy(isFollowCapture = status?.let { listOf(it) }) },
            onSourceChanged = { source -> vm.req = uiState.copy(source = source) },
            onReset = { vm.req = uiState.copy(isFollowCapture = null, source = null) },
            onFilterChanged = { req ->
                vm.filter(req)
                scope.launch { scaffoldState.drawerState.close() }
            },
        )
    }
}

/** The plans screen under its title: tips, sort bar, filter icon and the plans. */
@Composable
fun selectedTopicsBody(
    context: Context,
    vm: PlanPageVM,
    sortState: SortComponentState,
    scope: CoroutineScope,
    scaffoldState: ScaffoldState,
): Unit = SelectedTopicsScreenPaddedContent(context, vm, sortState, scope, scaffoldState)(PaddingValues())

/** A sort picked on the plans screen: the plans load in its order. */
class SortChangeHandler(private val vm: PlanPageVM, private val context: Context) : (Int, SortItem) -> Unit {
    override fun invoke(index: Int, item: SortItem) = vm.sortChanged()
}

/** The filter icon opens the drawer. */
class CouponFilterClickHandler(private val scope: CoroutineScope, private val scaffoldState: ScaffoldState) : () -> Unit {
    override fun invoke() {
        scope.launch { scaffoldState.drawerState.open() }
    }
}
