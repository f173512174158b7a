/*
 * Only the content child moves, by translationX between minus the menu's width and zero, so the
 * menu behind it shows as the content slides left. onInterceptTouchEvent takes over a gesture once
 * it passes the touch slop and is more horizontal than vertical. onTouchEvent then follows the
 * finger from the translation at touch down and, on release, snaps open or closed. isOpen records
 * the last snap target, not the position in the middle of a drag.
 */
package com.briralia.handshop.view.slidelayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A row whose content (the last child) slides left to uncover the menu (the first child, at the
 * end of the row). A horizontal swipe opens or closes it; [open] and [close] do it from code, and
 * [setEnable] false keeps it shut.
 */
class SlideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var enable = true
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startTranslation = 0f
    private var dragging = false

    var isOpen = false
        private set

    /**
     * With a single child there is no menu, so the width is 0: open does nothing and drags are
     * clamped to 0.
     */
    private val menu: View? get() = if (childCount > 1) getChildAt(0) else null
    private val content: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null
    private val menuWidth: Int get() = menu?.width ?: 0

    fun setEnable(enable: Boolean) {
        this.enable = enable
        if (!enable) close()
    }

    fun open() {
        // The width is also 0 before the menu has been laid out.
        if (!enable || menuWidth == 0) return
        content?.animate()?.translationX(-menuWidth.toFloat())?.setDuration(150)?.start()
        isOpen = true
    }

    fun close() {
        content?.animate()?.translationX(0f)?.setDuration(150)?.start()
        isOpen = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!enable) return super.onInterceptTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Starting from the current translation lets a drag on an open row carry on from
                // minus the menu width.
                startTranslation = content?.translationX ?: 0f
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    // Stops a scrolling parent from taking the gesture back once the swipe is
                    // horizontal.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enable) return super.onTouchEvent(event)
        when (event.actionMasked) {
            // Claiming the down makes the following moves come here when no child took the touch.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                if (dragging || abs(event.x - downX) > touchSlop) {
                    dragging = true
                    // With a menu 200 px wide, a row open at -200 dragged 50 px right moves to
                    // -150; a closed row dragged 80 px right stays at 0.
                    val translation = (startTranslation + event.x - downX).coerceIn(-menuWidth.toFloat(), 0f)
                    content?.translationX = translation
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    val translation = content?.translationX ?: 0f
                    // With a menu 200 px wide, a release at -120 opens the row (120 > 100) and a
                    // release at -90 closes it.
                    if (-translation > menuWidth / 2f) open() else close()
                    dragging = false
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
