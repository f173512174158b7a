/*
 * Supplies the Compose content for an action button label built from the view model's action type
 * and the UI state's counts, so it must be drawn inside a BoxScope.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.utils.judge

/**
 * 动作按钮文本（移动/删除(x/y)）
 */
class ActionButtonText(
    private val vm: AddStoreVideoPartVM,
    private val uiState: AddStoreVideoPartUiState
) {
    /**
     * judge gets 移动 as its first choice when actionType is 1 and 删除 otherwise; with 3 selected of
     * 10 records the counts read (3/10).
     */
    val content: @Composable BoxScope.() -> Unit = {
        Text(
            text = "${judge(vm.actionType == 1, "移动", "删除")}(${uiState.selectMoveVideoCount}/${uiState.allRecord})",
            color = Color.White,
            fontSize = 16.sp
        )
    }
}
