/*
 * Builds the filter drawer's content by passing the current filter state, the VM's staff list and
 * a set of callback objects to FilterContent. The two date callbacks open the VM's date picker
 * with the current start or end time. The staff, type, reset and date-picked callbacks all get the
 * same uiStateCopy together with this composable's recompose scope.
 */
package com.briralia.handshop.douyin_followed.ui.record

import android.content.Context
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.RecomposeScope
import androidx.compose.runtime.currentRecomposeScope
import kotlinx.coroutines.CoroutineScope

/**
 * 抽屉内容（FilterContent + 各回调）。
 */
internal class RecordListDrawer(
    private val vm: RecordListVM,
    private val uiStateCopy: RecordListUiState,
    private val scaffoldState: ScaffoldState,
    private val drawerRecomposeScope: RecomposeScope,
    private val context: Context,
    private val scope: CoroutineScope
) : @Composable () -> Unit {
    @Composable
    override fun invoke(
    ) {
        // Captured here so the callbacks get this composable's own scope, not the
        // drawerRecomposeScope passed in from outside.
        val recomposeScope = currentRecomposeScope
        // Keyed on Unit, so the effect starts once when this content enters composition, is not
        // restarted on recomposition, and is cancelled when the content leaves.
        LaunchedEffect(Unit, RecordListDrawerEffect(scaffoldState, drawerRecomposeScope))

        // When no start or end time is set yet, the picker is given 0L.
        FilterContent(
            uiStateCopy,
            vm.staffList,
            uiStateCopy.selectStaffList,
            { vm.selectDate(context, "请选择开始时间", uiStateCopy.startTime ?: 0L, RecordListStartPicked(uiStateCopy, recomposeScope)) },
            { vm.selectDate(context, "请选择结束时间", uiStateCopy.endTime ?: 0L, RecordListEndPicked(uiStateCopy, recomposeScope)) },
            RecordListStaffChange(recomposeScope, uiStateCopy),
            RecordListTypeChange(uiStateCopy, recomposeScope),
            RecordListReset(uiStateCopy, recomposeScope),
            RecordListApply(vm, scope, scaffoldState)
        )
    }
}
