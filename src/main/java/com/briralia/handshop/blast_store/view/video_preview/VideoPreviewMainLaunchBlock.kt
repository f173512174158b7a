package com.briralia.handshop.blast_store.view.video_preview

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.accompanist.pager.PagerState
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.vm.VideoPreviewVM

/** After the video at [i] went, the pager shows the one that took its place (the last, if it was the last). */
internal suspend fun videoPreviewMainLaunchBlock(
    state: PagerState,
    vm: VideoPreviewVM,
    snapList: SnapshotStateList<VideoData>,
    i: Int
) {
    val page = i.coerceAtMost(snapList.size - 1)
    vm.currentPosition = page
    state.scrollToPage(page)
}
