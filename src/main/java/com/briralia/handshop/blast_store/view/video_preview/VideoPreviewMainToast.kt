/*
 * Shows a swipe-up hint toast only when the list holds more than one video.
 */
package com.briralia.handshop.blast_store.view.video_preview

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.utils.showToast

internal suspend fun videoPreviewMainToast(snapList: SnapshotStateList<VideoData>) {
    if (snapList.size > 1) {
        showToast("上滑切换查看其他作品视频")
    }
}
