/*
 * Removes the shown item from the pager list and adds it to the release VM's removal list; with
 * more than one item left, it relaunches the pager block.
 */
package com.briralia.handshop.blast_store.view.video_preview

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.accompanist.pager.PagerState
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.vm.StoreReleaseVM
import com.briralia.handshop.blast_store.vm.VideoPreviewVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VideoPreviewMainRemove(
    private val state: PagerState,
    private val snapList: SnapshotStateList<VideoData>,
    private val data: VideoData,
    private val storeReleaseVM: StoreReleaseVM,
    private val coroutineScope: CoroutineScope,
    private val vm: VideoPreviewVM
) : () -> Unit {
    override fun invoke() {
        // Read before removal, since removing changes the size; e.g. page 7 of 5 items gives 2.
        val i = state.currentPage % snapList.size
        snapList.remove(data)
        storeReleaseVM.removeList.add(data)
        if (snapList.size > 1) {
            coroutineScope.launch { videoPreviewMainLaunchBlock(state, vm, snapList, i) }
        }
    }
}
