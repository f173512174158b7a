/*
 * Renders the record list's main content inside a column scope, with layout direction fixed to
 * left-to-right. On each composition it reads the current ui state and copies it with a fresh
 * selectStaffList list. It then passes that copy to RecordListScreenMainContent, together with the
 * view model, scaffold state, this composition's recompose scope, the context and the coroutine
 * scope.
 */
package com.briralia.handshop.douyin_followed.ui.record

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.currentRecomposeScope
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import kotlinx.coroutines.CoroutineScope

class RecordListScreenColumnContent(
    private val uiState: State<RecordListUiState>,
    private val vm: RecordListVM,
    private val scaffoldState: ScaffoldState,
    private val context: Context,
    private val scope: CoroutineScope
) {

    @Composable
    operator fun invoke(scaffoldScope: ColumnScope) {

        // Captured here and handed down, so the main content gets the recompose scope of this
        // composable.
        val recomposeScope = currentRecomposeScope

        // 创建新的uiState，selectStaffList 使用副本
        val newState = uiState.value.copy(
            selectStaffList = ArrayList(uiState.value.selectStaffList)
        )

        // Children lay out left-to-right whatever the device locale's direction.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {

            // 主内容
            RecordListScreenMainContent(
                vm = vm,
                uiState = newState,
                scaffoldState = scaffoldState,
                recomposeScope = recomposeScope,
                context = context,
                scope = scope
            )
        }
    }
}
