package com.briralia.handshop.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.briralia.handshop.modle.VideoInfo
import com.briralia.handshop.view.live.LifecycleTXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/** Plays one video full screen (its VideoInfo's videoUrl); back closes it. */
class VideoActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_URL = "videoUrl"

        fun start(activity: FragmentActivity, videoInfo: VideoInfo) {
            activity.startActivity(
                Intent(activity, VideoActivity::class.java).putExtra(EXTRA_URL, videoInfo.videoUrl)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoView = TXCloudVideoView(this)
        setContentView(videoView)
        val player = LifecycleTXVodPlayer(this)
        player.setLifecycle(lifecycle)
        player.setEventListener { if (it == Lifecycle.Event.ON_RESUME) player.resume() }
        player.setPlayerView(videoView)
        player.startPlay(intent.getStringExtra(EXTRA_URL))
    }
}
