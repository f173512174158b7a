package com.briralia.handshop.blast_store.view

internal class ElapsedSince(
    val startTime: Long
) : (Long) -> Long {
    /**
     * Clamped so an earlier frame time gives 0. For example, start 1000 and frame 990 gives 0, not
     * -10.
     */
    override fun invoke(p1: Long): Long =
        (p1 - startTime).coerceAtLeast(0L)
}
