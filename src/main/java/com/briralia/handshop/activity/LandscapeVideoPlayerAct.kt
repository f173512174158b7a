/*
 * Plays one video URL full screen and returns the playback position to the caller. A caller uses
 * start, which puts the URL and start second into the intent and returns an Observable of the
 * result. onCreate reads those values back under the same keys, attaches a LifecycleTXVodPlayer to
 * the activity lifecycle and to a TXCloudVideoView, and registers a back callback that writes the
 * result. The player is created in onCreate, so every later use of the lateinit field happens
 * after that.
 */
package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.view.live.LifecycleTXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import io.reactivex.Observable

/**
 * A video full screen in landscape, played on from the second it is given. Going back hands the
 * second reached to the caller as the result's "playDuration", so the caller's player follows.
 */
class LandscapeVideoPlayerAct : AppCompatActivity() {

    /**
     * start and onCreate both use these keys, so renaming one of them means the started screen
     * silently gets a null URL or second 0.
     */
    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_START = "startTime"

        fun start(activity: FragmentActivity, url: String?, startTime: Float): Observable<ActivityResultInfo> =
            ActivityResultUtil(activity).startForResult(
                Intent(activity, LandscapeVideoPlayerAct::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_START, startTime)
            )
    }

    private lateinit var player: LifecycleTXVodPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val videoView = TXCloudVideoView(this)
        setContentView(videoView)
        player = LifecycleTXVodPlayer(this)
        player.setLifecycle(lifecycle)
        // Playback is resumed each time the activity lifecycle reaches ON_RESUME, for example
        // after the app returns from the background.
        player.setEventListener { if (it == Lifecycle.Event.ON_RESUME) player.resume() }
        player.setPlayerView(videoView)
        player.startPlay(intent.getStringExtra(EXTRA_URL))
        // The seek comes after startPlay. A missing start extra gives 0f, so playback begins at
        // the start.
        player.seek(intent.getFloatExtra(EXTRA_START, 0f))
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The callback is created enabled, so it replaces the default back action.
                // setResult must run before finish for the caller to receive the position.
                setResult(Activity.RESULT_OK, Intent().putExtra("playDuration", player.currentPlaybackTime))
                finish()
            }
        })
    }
}
