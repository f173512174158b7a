/*
 * Connects a composable to its lifecycle owner: a DisposableEffect adds an observer that passes
 * each event to the latest onEvent, and removes it when the composable leaves or the owner
 * changes.
 */
package com.briralia.handshop.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Calls [onEvent] with each lifecycle event of the composition's lifecycle owner while it is shown. */
@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // rememberUpdatedState lets the observer call the newest lambda without registering again on
    // each recomposition.
    val handler = rememberUpdatedState(onEvent)
    val owner = LocalLifecycleOwner.current
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { source, event -> handler.value(source, event) }
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
}
