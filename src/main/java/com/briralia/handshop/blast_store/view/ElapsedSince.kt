/*
 * Frame-time callback returning milliseconds since startTime, never negative, so an earlier frame
 * yields 0.
 */
package com.briralia.handshop.blast_store.view

internal class ElapsedSince(
    val startTime: Long
) : (Long) -> Long {
    override fun invoke(frameTimeMillis: Long): Long =
        (frameTimeMillis - startTime).coerceAtLeast(0L)
}
