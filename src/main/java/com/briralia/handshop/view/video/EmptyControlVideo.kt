package com.briralia.handshop.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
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

    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        coverView.visibility = if (state == CURRENT_STATE_PLAYING) GONE else VISIBLE
    }
}
