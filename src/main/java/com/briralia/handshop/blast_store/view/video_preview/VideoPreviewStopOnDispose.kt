/*
 * Dispose result that stops the player, passing true, when the effect leaves; a null player does
 * nothing.
 */
package com.briralia.handshop.blast_store.view.video_preview

import androidx.compose.runtime.DisposableEffectResult
import com.briralia.handshop.view.live.LifecycleTXVodPlayer

class VideoPreviewStopOnDispose(
    private val player: LifecycleTXVodPlayer?,
) : DisposableEffectResult {
    override fun dispose() {
        player?.stopPlay(true)
    }
}
