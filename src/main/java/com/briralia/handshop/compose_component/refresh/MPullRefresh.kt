package com.briralia.handshop.compose_component.refresh

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.delay

/**
 * The pull of a pull-to-refresh: how far the content is pulled down (offset, in pixels), its
 * progress towards the refresh point, and the refresh state it drives.
 */
@Stable
class MPullRefreshState internal constructor(
    private val refreshing: MutableState<RefreshState>,
    private val refreshingOffsetPx: Float,
    private val finishOffsetPx: Float,
    private val onRefreshState: androidx.compose.runtime.State<() -> Unit>,
) {
    var offset by mutableFloatStateOf(0f)
        internal set

    val refresh: RefreshState
        get() = refreshing.value

    /** 0 at rest, 1 at the refresh point. */
    val progress: Float
        get() = (offset / refreshingOffsetPx).coerceAtLeast(0f)

    /** The offset the content sits at for the state. */
    internal val restingOffset: Float
        get() = when (refreshing.value) {
            RefreshState.Refreshing -> refreshingOffsetPx
            RefreshState.RefreshSuccess, RefreshState.RefreshError -> finishOffsetPx
            else -> 0f
        }

    internal fun onPull(delta: Float): Float {
        if (refreshing.value == RefreshState.Refreshing) return 0f
        val newOffset = (offset + delta * 0.5f).coerceIn(0f, finishOffsetPx * 2)
        val consumed = (newOffset - offset) / 0.5f
        offset = newOffset
        refreshing.value = if (offset >= refreshingOffsetPx) RefreshState.Release2Refresh else RefreshState.Idle
        return consumed
    }

    internal fun onRelease() {
        if (refreshing.value == RefreshState.Release2Refresh) {
            refreshing.value = RefreshState.Refreshing
            offset = refreshingOffsetPx
            onRefreshState.value()
        } else if (refreshing.value != RefreshState.Refreshing) {
            offset = 0f
        }
    }
}

@Composable
fun rememberMPullRefreshState(
    refreshing: MutableState<RefreshState>,
    refreshingOffset: Dp,
    finishOffset: Dp,
    state: ScrollableState? = null,
    onRefresh: () -> Unit,
): MPullRefreshState {
    val density = LocalDensity.current
    val onRefreshState = rememberUpdatedState(onRefresh)
    val pull = remember(refreshing) {
        with(density) {
            MPullRefreshState(refreshing, refreshingOffset.toPx(), finishOffset.toPx(), onRefreshState)
        }
    }
    // Outside a pull, the content settles where the state puts it.
    if (refreshing.value != RefreshState.Release2Refresh && refreshing.value != RefreshState.Idle) {
        pull.offset = pull.restingOffset
    }
    // The done or failed header shows for a moment; then the content goes back to the top.
    LaunchedEffect(refreshing.value) {
        if (refreshing.value == RefreshState.RefreshSuccess || refreshing.value == RefreshState.RefreshError) {
            delay(500)
            refreshing.value = RefreshState.Idle
            pull.offset = 0f
        }
    }
    return pull
}

/** Turns scrolling past the top into pull, and the fling that ends it into a release. */
private class PullConnection(private val state: MPullRefreshState) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        if (available.y < 0 && state.offset > 0) return Offset(0f, state.onPull(available.y))
        return Offset.Zero
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        if (available.y > 0 && source == NestedScrollSource.Drag) return Offset(0f, state.onPull(available.y))
        return Offset.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        state.onRelease()
        return Velocity.Zero
    }
}

/** Lets scrolling past the top pull the content down, and starts the refresh on release. */
fun Modifier.mPullRefresh(state: MPullRefreshState): Modifier = nestedScroll(PullConnection(state))

/** Moves the content down by the pull. */
fun Modifier.mPullRefreshContent(state: MPullRefreshState): Modifier = graphicsLayer { translationY = state.offset }

/** Moves the header with the pull, above the content. */
fun Modifier.mPullRefreshIndicatorTransform(state: MPullRefreshState): Modifier =
    graphicsLayer { translationY = state.offset - size.height }
