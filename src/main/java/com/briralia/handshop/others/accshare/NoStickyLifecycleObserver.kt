package com.briralia.handshop.others.accshare

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A lifecycle observer that hears only the events that happen after it was added: the events a
 * lifecycle replays to a new observer to bring it up to its current state are skipped. [addedAt]
 * is the lifecycle's state read just before the observer is added; [onEvent] gets this observer
 * (to remove it) and the event.
 */
class NoStickyLifecycleObserver(
    private val addedAt: Lifecycle.State,
    private val onEvent: (observer: NoStickyLifecycleObserver, event: Lifecycle.Event) -> Unit
) : LifecycleEventObserver {

    private var caughtUp = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (!caughtUp) {
            val state = addedAt
            // The replay climbs from INITIALIZED up to the state the lifecycle was in.
            if (event.targetState <= state && event == Lifecycle.Event.upTo(event.targetState)) {
                if (event.targetState == state) caughtUp = true
                return
            }
            caughtUp = true
        }
        onEvent(this, event)
    }
}
