package com.briralia.handshop.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * Three screens on top of each other: the previous live's preview, the live itself
 * ([contentLayout]) and the next live's preview. A vertical swipe, when switching is on, moves to
 * the neighbour on that side ([ChangeListener]); with no neighbour there, it asks for more lives
 * ([ActionListener]).
 */
class LiveSwitchLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Told that the live changed to the one above ([isUp]) or below; previews follow after [delay] ms. */
    interface ChangeListener {
        fun change(isUp: Boolean, delay: Long)
    }

    /** Told that a swipe found no neighbour on that side. */
    interface ActionListener {
        fun action(isUp: Boolean)
    }

    private val topLayout = FrameLayout(context)
    val contentLayout = FrameLayout(context).apply { id = com.briralia.handshop.R.id.contentLayout }
    private val bottomLayout = FrameLayout(context)

    private var screenHeight = 0L
    private var switchAble = false
    private var hasTop = false
    private var hasBottom = false
    private var changeListener: ChangeListener? = null
    private var emptyListener: ActionListener? = null
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        orientation = VERTICAL
        addView(topLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        addView(contentLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(bottomLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
    }

    /** Each of the three parts is [height] px tall; the live part shows. */
    fun init(height: Long): LiveSwitchLayout {
        screenHeight = height
        listOf(topLayout, contentLayout, bottomLayout).forEach { it.layoutParams.height = height.toInt() }
        scrollTo(0, height.toInt())
        requestLayout()
        return this
    }

    fun setTopHeight(height: Float) = also { topLayout.translationY = height }

    fun setBottomHeight(height: Float) = also { bottomLayout.translationY = -height }

    fun setSwitchAble(enable: Boolean) = also { switchAble = enable }

    fun setEmptyListener(listener: ActionListener?) = also { emptyListener = listener }

    fun setChangeListener(listener: ChangeListener?) = also { changeListener = listener }

    fun add2Top(view: View?) = also { view?.let { topLayout.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) } }

    fun add2Bottom(view: View?) = also { view?.let { bottomLayout.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) } }

    fun setHasTop(hasTop: Boolean) = also { this.hasTop = hasTop }

    fun setHasBottom(hasBottom: Boolean) = also { this.hasBottom = hasBottom }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!switchAble) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> return abs(ev.y - downY) > touchSlop * 4
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!switchAble) return false
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val dy = event.y - downY
            if (abs(dy) > touchSlop * 4) {
                // Swiping down brings the live above.
                val isUp = dy > 0
                if ((isUp && hasTop) || (!isUp && hasBottom)) changeListener?.change(isUp, 300L)
                else emptyListener?.action(isUp)
            }
        }
        return true
    }
}
