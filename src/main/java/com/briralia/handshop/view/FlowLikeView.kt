package com.briralia.handshop.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/**
 * The likes that float up over a live card while the live runs: [start] lets one rise about every
 * half second, [showItem] lets one rise, [reset] stops and clears them.
 */
class FlowLikeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var ticker: ValueAnimator? = null

    val isRunning: Boolean
        get() = ticker?.isRunning == true

    fun start() {
        if (isRunning) return
        ticker = ValueAnimator.ofInt(0, 1).apply {
            duration = intervalTime
            repeatCount = ValueAnimator.INFINITE
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator) {
                    addLike()
                }
            })
            start()
        }
    }

    /** One like rises (a tap on the live's 点赞). */
    fun showItem() = addLike()

    private var intervalTime = 500L
    private var speed = 1f
    private var imgScale = 1f

    /** The time between two rising likes, in ms, for [start]. */
    fun setAniIntervalTime(intervalTime: Long): FlowLikeView = apply { this.intervalTime = intervalTime }

    /** How fast the likes rise (1: in 1.5 s). */
    fun setSpeed(speed: Float): FlowLikeView = apply { this.speed = speed }

    /** The likes' size against the 16dp default. */
    fun setImgScale(imgScale: Float): FlowLikeView = apply { this.imgScale = imgScale }

    /** Likes rise one after another (as [start]). */
    fun addLikeView() = start()

    fun reset() {
        ticker?.cancel()
        ticker = null
        removeAllViews()
    }

    private fun addLike() {
        val size = (resources.displayMetrics.density * 16 * imgScale).toInt()
        val like = View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(COLORS[childCount % COLORS.size])
            }
        }
        addView(like, LayoutParams(size, size, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        like.animate().translationY(-height.toFloat()).alpha(0f).setDuration((1500 / speed).toLong())
            .withEndAction { removeView(like) }.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
    }

    private companion object {
        val COLORS = intArrayOf(Color.parseColor("#F0142D"), Color.parseColor("#FF8638"), Color.parseColor("#FB641C"))
    }
}
