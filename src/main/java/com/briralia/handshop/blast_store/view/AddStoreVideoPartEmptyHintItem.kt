/*
 * Draws the empty-state hint for one grid cell inside the column scope it was given. isVideo picks
 * the video or the image variant. Both variants get an action built from the same phone-upload
 * callback, view model and menu-expanded state. Their actions follow the same rule: staff accounts
 * start a phone upload, and any other account opens the source menu.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM

internal class AddStoreVideoPartEmptyHintItem(
    private val isVideo: Boolean,
    private val thisColumn: ColumnScope,
    private val addVideoFromPhone: (MutableState<String>) -> Unit,
    private val vm: AddStoreVideoPartVM,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        if (isVideo) {
            thisColumn.VideoEmptyHint(
                VideoEmptyHintAction(addVideoFromPhone, vm, expanded),
            )
        } else {
            thisColumn.ImageEmptyHint(
                ImageEmptyHintAction(addVideoFromPhone, vm, expanded),
            )
        }
    }
}
