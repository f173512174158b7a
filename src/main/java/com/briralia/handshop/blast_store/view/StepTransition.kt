/*
 * Picks how content animates between two integer steps. New content slides in horizontally and
 * fades in while old content slides out the opposite way and fades out, with the direction set by
 * comparing target and initial state. All pieces share a 90 ms delay and a 500 ms duration, and
 * StepSizeTransition animates the size with the same timing.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.with
import androidx.compose.ui.unit.IntOffset

internal object StepTransition : (AnimatedContentScope<Int>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentScope<Int>): ContentTransform {
        // Separate specs are needed because slides animate IntOffset values while fades animate
        // Float alpha.
        val animSpec = tween<IntOffset>(
            durationMillis = 500,
            delayMillis = 90,
        )
        val fadeSpec = tween<Float>(
            durationMillis = 500,
            delayMillis = 90,
        )
        // Only a larger target takes the first branch; going from 2 to 1, or between equal states,
        // uses the left-entry pair. Offsets come from SlideInFromRight and the other named
        // objects, and clip = false keeps content from being clipped while the size animates.
        return scope.run {
            // Moving to a later step slides one way, going back slides the other
            (if (targetState > initialState) {
                (slideInHorizontally(
                    animSpec,
                    SlideInFromRight,
                ) + fadeIn(fadeSpec)).with(
                    slideOutHorizontally(
                        animSpec,
                        SlideOutToLeft,
                    ) + fadeOut(fadeSpec),
                )
            } else {
                (slideInHorizontally(
                    animSpec,
                    SlideInFromLeft,
                ) + fadeIn(fadeSpec)).with(
                    slideOutHorizontally(
                        animSpec,
                        SlideOutToRight,
                    ) + fadeOut(fadeSpec),
                )
            }).using(
                SizeTransform(
                    clip = false,
                    sizeAnimationSpec = StepSizeTransition,
                ),
            )
        }
    }
}
