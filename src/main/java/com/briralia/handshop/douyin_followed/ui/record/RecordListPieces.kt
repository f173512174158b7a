package com.briralia.handshop.douyin_followed.ui.record

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RecomposeScope
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.dialog.tips.KnowTipsDialog
import com.briralia.handshop.douyin_followed.entity.CaptureStaff
import com.briralia.handshop.douyin_followed.entity.FollowedRecordResp
import com.briralia.handshop.douyin_followed.ui.opus.OpusPreviewFra
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/** The records' title bar ("作品记录", back) as RecordListScreen places it. */
@Composable
fun RecordListTopBar(showBack: Boolean, vm: RecordListVM, context: Context): Unit =
    RecordListScreenContent(showBack, vm, context)()

/** The sort row, notice and list under the title, as RecordListScreen places them. */
@Composable
fun RecordListContent(
    viewModel: RecordListVM,
    sortState: SortComponentState,
    coroutine: CoroutineScope,
    context: Context,
    scaffoldState: ScaffoldState,
): Unit = RecordListScreenScaffoldContent(viewModel, sortState, coroutine, context, scaffoldState)(PaddingValues())

/**
 * The filter drawer as RecordListScreen asks for it (RecordListScreenColumnContent, left to right
 * again): the picks are made on a copy of the filter, taken again whenever the drawer opens or
 * closes, so only a confirmed filter reaches the list.
 */
@Composable
fun ColumnScope.RecordListDrawer(
    uiState: RecordListUiState,
    vm: RecordListVM,
    scaffoldState: ScaffoldState,
    context: Context,
    scope: CoroutineScope,
): Unit = RecordListScreenColumnContent(rememberUpdatedState(uiState), vm, scaffoldState, context, scope)(this)

/** The drawer's content (RecordListDrawer) on the filter copy [uiState]. */
@Composable
fun RecordListScreenMainContent(
    vm: RecordListVM,
    uiState: RecordListUiState,
    scaffoldState: ScaffoldState,
    recomposeScope: RecomposeScope,
    context: Context,
    scope: CoroutineScope,
): Unit = RecordListDrawer(vm, uiState, scaffoldState, recomposeScope, context, scope)()

/** The drawer opened or closed: its filter copy is taken again from the list's filter. */
class RecordListDrawerEffect(
    private val scaffoldState: ScaffoldState,
    private val drawerRecomposeScope: RecomposeScope,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snapshotFlow { scaffoldState.drawerState.isOpen }.drop(1).collect { drawerRecomposeScope.invalidate() }
    }
}

/** The start date picked (its first millisecond). */
class RecordListStartPicked(private val uiState: RecordListUiState, private val recomposeScope: RecomposeScope) : (Long) -> Unit {
    override fun invoke(time: Long) {
        uiState.startTime = time
        recomposeScope.invalidate()
    }
}

/** The end date picked: the records up to that day's last millisecond. */
class RecordListEndPicked(private val uiState: RecordListUiState, private val recomposeScope: RecomposeScope) : (Long) -> Unit {
    override fun invoke(time: Long) {
        uiState.endTime = time + 24 * 3600 * 1000L - 1
        recomposeScope.invalidate()
    }
}

/** A staff tapped ([wasSelected] is its state before the tap): picked, or no longer. */
class RecordListStaffChange(private val recomposeScope: RecomposeScope, private val uiState: RecordListUiState) :
        (Int, Boolean, CaptureStaff) -> Unit {
    override fun invoke(index: Int, wasSelected: Boolean, staff: CaptureStaff) {
        val id = staff.staffOrgId ?: return
        if (wasSelected) uiState.selectStaffList.remove(id) else uiState.selectStaffList.add(id)
        recomposeScope.invalidate()
    }
}

/** The publish state picked (null all, 2 published, 1 not yet). */
class RecordListTypeChange(private val uiState: RecordListUiState, private val recomposeScope: RecomposeScope) : (Int?) -> Unit {
    override fun invoke(sendStatus: Int?) {
        uiState.sendStatus = sendStatus
        recomposeScope.invalidate()
    }
}

/** "重置": the filter copy is emptied (the list keeps its filter until confirmed). */
class RecordListReset(private val uiState: RecordListUiState, private val recomposeScope: RecomposeScope) : () -> Unit {
    override fun invoke() {
        uiState.reset()
        recomposeScope.invalidate()
    }
}

/** "确定": the list takes the filter, and the drawer closes. */
class RecordListApply(
    private val vm: RecordListVM,
    private val scope: CoroutineScope,
    private val scaffoldState: ScaffoldState,
) : (RecordListUiState) -> Unit {
    override fun invoke(state: RecordListUiState) {
        vm.update(state.copy(selectStaffList = ArrayList(state.selectStaffList)))
        scope.launch { scaffoldState.drawerState.close() }
    }
}

/** The filter icon opens the drawer. */
class RecordListScreenFilterClick(
    private val scope: CoroutineScope,
    private val vm: RecordListVM,
    private val context: Context,
    private val scaffoldState: ScaffoldState,
) : () -> Unit {
    override fun invoke() {
        scope.launch { scaffoldState.drawerState.open() }
    }
}

/** The list with no records. */
@Composable
fun RecordListScreenEmptyItem(): Unit = ViewUtils.EmptyView()

/** "同模板最新作品高播放": what high play means. */
fun highPlayClick() {
    MApplication.topAct()?.let { KnowTipsDialog.templateVideoDesc(it) }
}

/** RecordList in the form RecordListScreenInnerContent calls it. */
@Composable
fun RecordList(
    items: SnapshotStateList<FollowedRecordResp>,
    isRefreshing: State<Int>,
    onLoadMore: () -> Unit,
    onRefresh: () -> Unit,
    onItemClick: (Int, FollowedRecordResp) -> Unit,
    iSSingleShop: Boolean,
    onSelectToggle: (FollowedRecordResp) -> Unit,
): Unit = RecordList(
    list = items, loadingLiveData = isRefreshing, onRefresh = onRefresh, onLoadMore = onLoadMore,
    onPublicDomainClue = onSelectToggle, isSingleShop = iSSingleShop, onItemClick = onItemClick,
)

/** A record tapped: its work's preview (OpusPreviewFra). */
class RecordListScreenItemClick(private val context: Context) : (Int, FollowedRecordResp) -> Unit {
    override fun invoke(index: Int, record: FollowedRecordResp) {
        record.recordId?.let { OpusPreviewFra.start(context.requireActivity, it).subscribe({ }, { }) }
    }
}

/** A record's clue count tapped: the clues its Douyin video brought, as a web page. */
class RecordListScreenSelectAction(private val vm: RecordListVM, private val context: Context) : (FollowedRecordResp) -> Unit {
    override fun invoke(record: FollowedRecordResp) {
        WebActivity.start(context, WebUrlHelper.worksRecordPublicDomainClue(record.staffOrgId, record.videoId))
    }
}
