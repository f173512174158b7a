/*
 * Logs the current page index and stops the player held in the state, passing true to stopPlay.
 */
package com.briralia.handshop.blast_store.view.video_preview

import android.util.Log
import androidx.compose.runtime.MutableState
import com.briralia.handshop.view.live.LifecycleTXVodPlayer

internal suspend fun videoPreviewMainStop(
    playerDelegate: MutableState<LifecycleTXVodPlayer>,
    i: Int
) {
    Log.i("VideoPreView.Item", "currentPage" + i)
    playerDelegate.value.stopPlay(true)
}
