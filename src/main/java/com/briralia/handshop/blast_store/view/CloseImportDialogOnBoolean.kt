/*
 * A one-argument callback that closes the import dialog by setting the shared state to false,
 * whatever Boolean arrives.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState

/**
 * 关闭导入弹窗（忽略回调布尔值）
 */
class CloseImportDialogOnBoolean(
    private val showImportDialog: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        showImportDialog.value = false
    }
}
