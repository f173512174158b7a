package com.briralia.handshop.compose_component.refresh

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.setValue
import androidx.paging.compose.LazyPagingItems

/**
 * What the content of Refresh can use: the paged items, the current data, and the room kept above
 * the footer (width to height, in pixels).
 */
class RefreshScope<Value : Any>(
    val lazyPagingItems: LazyPagingItems<Value>,
    val dataProvider: () -> List<Value>,
) {
    var footerTopPlaceHeight by mutableStateOf(0 to 0)

    var dataSize by mutableStateOf(0)

    companion object {
        /** Saves the footer room as two numbers. */
        val heightSaver: Saver<Pair<Int, Int>, Any> = Saver(
            save = { arrayListOf(it.first, it.second) },
            restore = {
                @Suppress("UNCHECKED_CAST")
                val list = it as List<Int>
                list[0] to list[1]
            }
        )
    }
}
