/*
 * Menu action that first collapses the source menu by clearing expanded, then calls the
 * headquarters callback to add a video.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState

internal class AddStoreVideoPartMenuHeadquartersAction(
    private val expanded: MutableState<Boolean>,
    private val addVideoFromHeadquarters: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        addVideoFromHeadquarters()
    }
}
