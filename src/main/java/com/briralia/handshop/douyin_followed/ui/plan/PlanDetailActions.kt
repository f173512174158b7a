package com.briralia.handshop.douyin_followed.ui.plan

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garbevik.composedemo.ui.follow.SmartSwipeRefreshState
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.entity.PlanEntity
import com.briralia.handshop.douyin_followed.ui.common.NoDataView
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.others.activityutil.ActivityResultInfo

/** The plan page has no pull-down refresh (its SmartSwipeRefresh is built with refresh off). */
internal fun onRefreshAction(): () -> Unit = {}

/** Loads the next page of the plan's templates. */
internal fun onLoadMoreAction(vm: PlanDetailVM): () -> Unit = { vm.loadMore() }

internal fun headerView(state: SmartSwipeRefreshState): @Composable () -> Unit = { PlanDetailRefreshHeader(state) }

internal fun footerView(state: SmartSwipeRefreshState): @Composable () -> Unit = { PlanDetailRefreshFooter(state) }

/** The plan's list, drawn in the page's column. */
internal fun contentView(
    vm: PlanDetailVM,
    data: State<PlanEntity?>,
    detail: PlanDetail,
    column: ColumnScope,
): @Composable () -> Unit = { with(column) { PlanDetailList(vm, data, detail) } }

/** When the page opens: the plan with the authorized platforms, and the first page of its templates. */
internal fun planDetailEffect(vm: PlanDetailVM, context: Context): DisposableEffectScope.() -> DisposableEffectResult = {
    vm.getData(context)
    vm.getListData(true)
    onDispose { }
}

/** The first list item: the plan's cover, title and upload hint. */
@Composable
internal fun LazyItemScope.PlanDetailHeaderItem(data: State<PlanEntity?>) = PlanDetailPageItem(data)(this)

/** Shown under the header while the plan has no templates. */
@Composable
internal fun planDetailEmptyState() = NoDataView(Modifier.fillMaxWidth().height(200.dp))

/** The bottom button: the plan's account hosting page, where the plan is paid for and entrusted. */
internal fun PlanDetail.payClickAction(vm: PlanDetailVM) = gotoEscrowPage(vm.data.value, vm, requireContext())

internal fun templateItemClickAction(
    data: PlanEntity?,
    item: CaptureListResp,
    context: Context,
    defPos: Int,
    vm: PlanDetailVM,
    detail: PlanDetail,
): () -> Unit = PlanDetailTemplateItemAction(data, item, context, defPos, vm, detail)

/** Back from the hosting page: the plan and its templates are read again (paid, entrusted). */
class EscrowObserver(private val vm: PlanDetailVM, private val context: Context) :
    BaseObserver<ActivityResultInfo>(context, false) {

    override fun fire(t: ActivityResultInfo?) {
        vm.getData(context)
        vm.getListData()
    }
}
