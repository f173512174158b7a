/*
 * Toggle action: pauses the player while it reports playing, otherwise resumes it; a null player
 * is ignored.
 */
package com.briralia.handshop.blast_store.view.video_preview

import com.briralia.handshop.view.live.LifecycleTXVodPlayer

internal class VideoPreviewVideoComponentPlay(
    private val player: LifecycleTXVodPlayer?
) : () -> Unit {
    override fun invoke() {
        if (player?.isPlaying == true) {
            player.pause()
        } else {
            player?.resume()
        }
    }
}
