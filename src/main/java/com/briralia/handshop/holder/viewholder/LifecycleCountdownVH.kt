package com.briralia.handshop.holder.viewholder

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A list row with a lifecycle of its own ([lifecycle], an owner) that follows the list's
 * ([parentLifecycle]), so what the row observes (its count-down, its bound item) stops with the list.
 */
open class LifecycleCountdownVH(view: View, parentLifecycle: Lifecycle) : BaseViewHolder(view) {

    private class RowOwner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle
            get() = registry
    }

    private val owner = RowOwner()

    /** The row's lifecycle owner, for bindings and observers of the row. */
    val lifecycle: LifecycleOwner
        get() = owner

    private val forward = LifecycleEventObserver { _, _ -> owner.registry.currentState = parentLifecycle.currentState }

    init {
        parentLifecycle.addObserver(forward)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = parentLifecycle.addObserver(forward)
            override fun onViewDetachedFromWindow(v: View) = parentLifecycle.removeObserver(forward)
        })
    }
}
