package com.briralia.handshop.composelib.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/* Click and drawing modifiers shared by the Compose screens. */

/**
 * A click without the ripple. Taps within quickClickTime (ms) of the last are ignored. The action
 * is onClick (also the trailing lambda) or, when that is not given, click, onClickAction, action
 * or noRippleAction.
 */
fun Modifier.noRippleClick(
    onClickAction: (() -> Unit)? = null,
    enabled: Boolean = true,
    quickClickTime: Long = 0,
    action: (() -> Unit)? = null,
    noRippleAction: (() -> Unit)? = null,
    click: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
): Modifier = composed {
    val run = onClick ?: click ?: onClickAction ?: action ?: noRippleAction ?: {}
    val last = remember { longArrayOf(0L) }
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
    ) {
        val now = System.currentTimeMillis()
        if (quickClickTime <= 0 || now - last[0] >= quickClickTime) {
            last[0] = now
            run()
        }
    }
}

/** A ripple-less click that ignores repeats within half a second. */
fun Modifier.noRippleThrottleClick(onClick: () -> Unit): Modifier = noRippleClick(quickClickTime = 500, onClick = onClick)

/** Takes taps so they do not reach what lies below, doing nothing. */
fun Modifier.emptyClick(): Modifier = noRippleClick {}

/** The orange-to-red gradient background with round corners. */
fun Modifier.orangeGradientBackground(radius: Dp): Modifier =
    background(
        Brush.horizontalGradient(listOf(Color(0xFFFF8A44), Color(0xFFF0142D))),
        RoundedCornerShape(radius)
    )

/** A line along the bottom, width in pixels. */
fun Modifier.drawBottomLine(width: Float, color: Color): Modifier = drawBehind {
    drawLine(color, Offset(0f, size.height - width / 2), Offset(size.width, size.height - width / 2), width)
}

/** Same as drawBottomLine. */
fun Modifier.drawline(width: Float, color: Color): Modifier = drawBottomLine(width, color)
