/*
 * Size animation for step changes that ignores both sizes and always returns one tween: a 90 ms
 * delay, then 500 ms. It ends 590 ms after a change starts, the same as StepTransition's slides
 * and fades.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.IntSize

internal object StepSizeTransition : (IntSize, IntSize) -> FiniteAnimationSpec<IntSize> {
    override fun invoke(initialSize: IntSize, targetSize: IntSize): FiniteAnimationSpec<IntSize> =
        tween<IntSize>(
            durationMillis = 500,
            delayMillis = 90,
        )
}
