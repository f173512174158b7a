/*
 * Menu action that collapses the source menu, then calls the phone upload callback with the
 * uploadStatus state object it was built with.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState

internal class AddStoreVideoPartMenuPhoneAction(
    private val expanded: MutableState<Boolean>,
    private val addVideoFromPhone: (MutableState<String>) -> Unit,
    private val uploadStatus: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        addVideoFromPhone(uploadStatus)
    }
}
