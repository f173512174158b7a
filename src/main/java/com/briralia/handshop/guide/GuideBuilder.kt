package com.briralia.handshop.guide

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A guide step over the current screen: the screen is dimmed except for the target view (with the
 * given space around it), the components are shown beside the target, and a tap anywhere closes it.
 */
class GuideBuilder {

    /** What a guide shows beside its target. */
    interface Component {
        fun getView(inflater: LayoutInflater): View

        /** [ANCHOR_BOTTOM] below the target or [ANCHOR_TOP] above it. */
        fun getAnchor(): Int

        /** [Gravity] of the view across the screen. */
        fun getGravity(): Int

        /** Gap between the target and the view, in px. */
        fun getOffset(): Int
    }

    interface OnVisibilityChangedListener {
        fun onShown()
        fun onDismiss()
    }

    companion object {
        const val ANCHOR_BOTTOM = 1
        const val ANCHOR_TOP = 2

        const val CONTENT_ANCHOR_HIDE = 0
        const val TARGET_ANCHOR_LEFT = 1
    }

    private var targetViewId = View.NO_ID
    private val space = Rect()
    private val components = mutableListOf<Component>()
    private var listener: OnVisibilityChangedListener? = null

    /** How the content stands to the target; this guide always places components by their own anchor. */
    fun setContentAnchor(contentAnchor: Int, targetAnchor: Int, xOffset: Int, yOffset: Int, lastOffset: Int) = this

    fun setTargetSpaceLeft(px: Int) = apply { space.left = px }
    fun setTargetSpaceTop(px: Int) = apply { space.top = px }
    fun setTargetSpaceRight(px: Int) = apply { space.right = px }
    fun setTargetSpaceBottom(px: Int) = apply { space.bottom = px }
    fun setTargetViewId(id: Int) = apply { targetViewId = id }
    fun addComponent(component: Component) = apply { components.add(component) }
    fun setOnVisibilityChangedListener(l: OnVisibilityChangedListener) = apply { listener = l }

    fun createGuide(): Guide = Guide(targetViewId, Rect(space), components.toList(), listener)

    class Guide internal constructor(
        private val targetViewId: Int,
        private val space: Rect,
        private val components: List<Component>,
        private val listener: OnVisibilityChangedListener?,
    ) {
        private var overlay: View? = null

        /** Shows the guide on [activity]; without the target on screen it closes at once. */
        fun show(activity: Activity) {
            val decor = activity.window.decorView as ViewGroup
            val target = activity.findViewById<View>(targetViewId)
            if (target == null) {
                listener?.onDismiss()
                return
            }
            val location = IntArray(2)
            target.getLocationInWindow(location)
            val hole = Rect(
                location[0] - space.left, location[1] - space.top,
                location[0] + target.width + space.right, location[1] + target.height + space.bottom
            )
            val layer = FrameLayout(activity).apply {
                setBackgroundColor(Color.argb(0xB3, 0, 0, 0))
                isClickable = true
                setOnClickListener { dismiss() }
            }
            val inflater = LayoutInflater.from(activity)
            components.forEach { component ->
                val view = component.getView(inflater)
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    component.getGravity() and Gravity.HORIZONTAL_GRAVITY_MASK
                )
                if (component.getAnchor() == ANCHOR_TOP) {
                    params.gravity = params.gravity or Gravity.BOTTOM
                    params.bottomMargin = decor.height - hole.top + component.getOffset()
                } else {
                    params.topMargin = hole.bottom + component.getOffset()
                }
                layer.addView(view, params)
            }
            decor.addView(layer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            overlay = layer
            listener?.onShown()
        }

        fun dismiss() {
            val layer = overlay ?: return
            (layer.parent as? ViewGroup)?.removeView(layer)
            overlay = null
            listener?.onDismiss()
        }
    }
}
