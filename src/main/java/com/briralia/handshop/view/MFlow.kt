package com.briralia.handshop.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.helper.widget.Flow

/**
 * A [Flow] that also owns the views it lays out: [addChild] puts a view into the parent
 * ConstraintLayout and into this flow, [removeAllChild] takes every referenced view out of both.
 */
class MFlow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Flow(context, attrs, defStyleAttr) {

    fun addChild(child: View) {
        val container = parent as? ViewGroup ?: return
        if (child.id == View.NO_ID) {
            child.id = View.generateViewId()
        }
        (child.parent as? ViewGroup)?.removeView(child)
        container.addView(child)
        addView(child)
    }

    fun removeAllChild() {
        val container = parent as? ViewGroup
        referencedIds.forEach { id ->
            container?.findViewById<View>(id)?.let { child ->
                removeView(child)
                container.removeView(child)
            }
        }
        referencedIds = IntArray(0)
    }
}
