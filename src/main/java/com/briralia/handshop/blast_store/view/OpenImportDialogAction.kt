/*
 * A no-argument callback that opens the import dialog by setting the shared visibility state to
 * true.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState

/**
 * 打开导入弹窗
 */
class OpenImportDialogAction(
    private val showImportDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showImportDialog.value = true
    }
}
