package com.briralia.handshop.view.live

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.briralia.handshop.modle.live.LiveRecordInfo
import com.tencent.rtmp.TXVodPlayer
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import android.graphics.Bitmap

/**
 * An on-demand player that follows a [Lifecycle]: it pauses when the page pauses (and remembers
 * whether it was playing), stops when the page is destroyed, and hands every lifecycle event to
 * the [setEventListener] listener (pages resume it there on ON_RESUME). [playerState] is the state
 * the pages set and read while they drive it.
 */
class LifecycleTXVodPlayer(context: Context?) : TXVodPlayer(context), LifecycleEventObserver {

    enum class PlayerState { Running, Pause, Destroy }

    var playerState: PlayerState = PlayerState.Running

    private var eventListener: ((Lifecycle.Event) -> Unit)? = null

    /** Whether it was playing when the page paused. */
    var mIsPlaying = false
        private set

    /** The lifecycle followed; setting another one leaves the old one. */
    var lifecycle: Lifecycle? = null
        @JvmName("assignLifecycle") set(value) {
            field?.removeObserver(this)
            field = value
            value?.addObserver(this)
        }

    fun setLifecycle(lifecycle: Lifecycle?): LifecycleTXVodPlayer {
        this.lifecycle = lifecycle
        return this
    }

    private var playList: List<LiveRecordInfo> = emptyList()
    private var playIndex = 0

    /** The recordings [startPlay] plays, one after another through [playNext]. */
    fun setLivePlayList(list: List<LiveRecordInfo>) {
        playList = list
        playIndex = 0
    }

    /** Plays the list's current recording; -1 when the list is empty. */
    fun startPlay(): Int = playList.getOrNull(playIndex)?.videoUrl?.let { startPlay(it) } ?: -1

    /** Plays the list's next recording (after the last, the first again). */
    fun playNext() {
        if (playList.isEmpty()) return
        playIndex = (playIndex + 1) % playList.size
        startPlay()
    }

    /** Whether it plays now. */
    fun mIsPlaying(): Boolean = isPlaying

    /** The current frame; completes without one when the player has none. */
    fun rxSnapshotBitmap(): Observable<Bitmap> {
        val subject = PublishSubject.create<Bitmap>()
        snapshot {
            if (it != null) subject.onNext(it)
            subject.onComplete()
        }
        return subject
    }

    fun setEventListener(listener: (Lifecycle.Event) -> Unit) {
        eventListener = listener
    }

    /** Where the next play starts (seconds); setting it seeks there. */
    var seekTime: Int = 0
        set(value) {
            field = value
            if (value > 0) seek(value)
        }

    /** Plays [url] (its cover [coverUrl] shows until it starts), over and over when [loop]. */
    fun play(url: String, coverUrl: String, loop: Boolean) {
        setLoop(loop)
        startPlay(url)
    }

    /** A tap on the video: pauses it when it plays, else plays on. */
    fun pausePlayer() {
        if (playerState == PlayerState.Running) {
            pause()
            playerState = PlayerState.Pause
        } else {
            resume()
            playerState = PlayerState.Running
        }
    }

    fun stop() {
        stopPlay(true)
    }

    /** Plays [url] from its start. */
    fun toPlay(url: String) {
        startPlay(url)
    }

    /** Stops playing (clearing the last frame when asked) and forgets that it was playing. */
    fun mStop(clearLastFrame: Boolean) {
        mIsPlaying = false
        stopPlay(clearLastFrame)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                mIsPlaying = isPlaying
                pause()
            }
            Lifecycle.Event.ON_DESTROY -> {
                stopPlay(true)
                playerState = PlayerState.Destroy
                lifecycle = null
            }
            else -> Unit
        }
        eventListener?.invoke(event)
    }
}
