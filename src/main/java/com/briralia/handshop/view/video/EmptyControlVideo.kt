package com.briralia.handshop.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.briralia.handshop.helper.CustomPlayManager
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * A player without its own controls: the page around it handles taps (clickStart). It shows the
 * video's cover, loaded by [loadCoverImage], whenever the video is not playing.
 */
class EmptyControlVideo : StandardGSYVideoPlayer {

    private val coverView: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    constructor(context: Context) : super(context)
    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        addView(coverView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Shows [url] as the cover, or [defaultRes] until it loads and when it fails. */
    fun loadCoverImage(url: String?, defaultRes: Int) {
        Glide.with(context.applicationContext).load(url).placeholder(defaultRes).error(defaultRes).into(coverView)
    }

    private var loopingByComp = false
    private var bottomProgressBar: ProgressBar? = null
    private var playStateListener: CustomPlayManager.PlayStateCallback? = null
    private var playedBefore = false

    /** Whether playing starts again when it completes. */
    fun setLoopingByComp(looping: Boolean) {
        loopingByComp = looping
    }

    /** A bar under the video that shows how far it has played (full when it completes). */
    fun setBottomProgressBar(bar: ProgressBar?) {
        bottomProgressBar = bar
        setGSYVideoProgressListener { progress, _, _, _ ->
            bottomProgressBar?.let { it.progress = progress.toInt() * it.max / 100 }
        }
    }

    /** Muting the video: this stand-in plays no sound, so nothing changes. */
    fun setNeedMute(mute: Boolean) {
    }

    fun setPlayStateListener(listener: CustomPlayManager.PlayStateCallback?) {
        playStateListener = listener
    }

    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        coverView.visibility = if (state == CURRENT_STATE_PLAYING) GONE else VISIBLE
        bottomProgressBar?.let { it.progress = if (state == CURRENT_STATE_AUTO_COMPLETE) it.max else 0 }
        when (state) {
            CURRENT_STATE_PLAYING -> {
                playStateListener?.onStart(playedBefore)
                playedBefore = true
            }
            CURRENT_STATE_PAUSE -> playStateListener?.onStop(false)
            CURRENT_STATE_AUTO_COMPLETE -> {
                playStateListener?.onCompletion()
                if (loopingByComp) {
                    playStateListener?.onStop(true)
                    startPlayLogic()
                }
            }
        }
    }
}
