/*
 * Tap action for the image empty hint. Staff accounts go straight to the phone upload with the
 * view model's uploadStatus, while other accounts open the source menu.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM

internal class ImageEmptyHintAction(
    private val addVideoFromPhone: (MutableState<String>) -> Unit,
    private val vm: AddStoreVideoPartVM,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (AccountHelper.isFromStaff()) {
            addVideoFromPhone(vm.uploadStatus)
        } else {
            expanded.value = true
        }
    }
}
