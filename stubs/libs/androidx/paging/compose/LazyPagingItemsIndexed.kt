/*
 * Stand-in for the itemsIndexed(LazyPagingItems) list builder that paging-compose had before 3.x; the served
 * paging-compose 3.4 no longer has it. Each row gets its index and its item (null while the item is a placeholder).
 */
package androidx.paging.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

fun <T : Any> LazyListScope.itemsIndexed(
    items: LazyPagingItems<T>,
    key: ((index: Int, item: T) -> Any)? = null,
    itemContent: @Composable LazyItemScope.(index: Int, value: T?) -> Unit
) {
    items(
        count = items.itemCount,
        key = if (key == null) null else { index -> items.peek(index)?.let { key(index, it) } ?: index }
    ) { index ->
        itemContent(index, items[index])
    }
}
