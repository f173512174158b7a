package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM

internal class VideoEmptyHintAction(
    private val addVideoFromPhone: (MutableState<String>) -> Unit,
    private val vm: AddStoreVideoPartVM,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Staff upload from the phone directly; others pick a source from the menu.
        if (AccountHelper.isFromStaff()) {
            addVideoFromPhone(vm.uploadStatus)
        } else {
            // Expanding the menu leaves the source choice to its items.
            expanded.value = true
        }
    }
}
