/*
 * View setup callback for the video view: binds the player to the view, turns on looping and
 * render mode 1, picks a URL, starts playback, then hands the player to onPlayerSetting.
 */
package com.briralia.handshop.blast_store.view.video_preview

import com.tencent.rtmp.ui.TXCloudVideoView
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.utils.judge
import com.briralia.handshop.view.live.LifecycleTXVodPlayer

internal class VideoPreviewVideoComponentSetup(
    private val player: LifecycleTXVodPlayer?,
    private val data: VideoData?,
    private val onPlayerSetting: (LifecycleTXVodPlayer) -> Unit
) : (TXCloudVideoView) -> Unit {
    override fun invoke(view: TXCloudVideoView) {
        player?.setPlayerView(view)
        player?.setLoop(true)
        player?.setRenderMode(1)
        val coverVideo = data?.coverVideo
        val url = coverVideo.isNullOrEmpty().judge(data?.videoUrl, coverVideo).orEmpty()
        // Falls back to the result video when neither cover nor source URL is set
        player?.toPlay(url.ifEmpty { data?.resultVideoUrl.orEmpty() })
        // onPlayerSetting runs only after play starts and only for a non-null player.
        player?.let(block = onPlayerSetting)
    }
}
