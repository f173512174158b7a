package com.briralia.handshop.view.live

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tencent.rtmp.TXVodPlayer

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

    fun setLifecycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    fun setEventListener(listener: (Lifecycle.Event) -> Unit) {
        eventListener = listener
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
