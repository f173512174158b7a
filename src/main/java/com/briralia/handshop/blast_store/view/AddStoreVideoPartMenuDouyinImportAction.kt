/*
 * Menu action that closes the dropdown by clearing expanded, then calls the import callback.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState

internal class AddStoreVideoPartMenuDouyinImportAction(
    private val expanded: MutableState<Boolean>,
    private val onShowDouyinImport: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        onShowDouyinImport()
    }
}
