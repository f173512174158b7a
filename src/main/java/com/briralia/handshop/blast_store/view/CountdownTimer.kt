/*
 * Counts a Compose state down against frame timestamps, so each value reflects real elapsed frame
 * time rather than a sum of delays.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameMillis
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Counts timeLeft down from initialMillis by frame time, waking at most every step millis
internal suspend fun CoroutineScope.runCountdown(timeLeft: MutableState<Long>, initialMillis: Long, step: Long) {
    val startTime = withFrameMillis { it }
    if (isActive && timeLeft.value > 0L) {
        while (true) {
            timeLeft.value =
                (initialMillis - withFrameMillis(ElapsedSince(startTime))).coerceAtLeast(0L)
            // Sleeping no longer than what remains keeps the loop from overshooting its end by a
            // whole step: 500 ms left with step 1000 waits only 500.
            delay(step.coerceAtMost(timeLeft.value))
            if (!isActive || timeLeft.value <= 0L) break
        }
    }
}
