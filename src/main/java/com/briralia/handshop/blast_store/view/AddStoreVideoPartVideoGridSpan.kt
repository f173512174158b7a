/*
 * Span provider for the lazy grid that gives every item it is used for a span of three cells.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object AddStoreVideoPartVideoGridSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(item: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(3)
}
