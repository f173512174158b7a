/*
 * Fills a lazy list with one row per record from a snapshot list, or with a single placeholder
 * item when the list is empty. Every row gets the same shop flag and clue callback, and its click
 * is bound to that row's index and record.
 */
package com.briralia.handshop.douyin_followed.ui.record

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.briralia.handshop.douyin_followed.entity.FollowedRecordResp

/**
 * 作品列表 items 块与空占位。
 */
internal class RecordListLazyScope(
    private val list: SnapshotStateList<FollowedRecordResp>,
    private val isSingleShop: Boolean,
    private val onPublicDomainClue: (FollowedRecordResp) -> Unit,
    private val onItemClick: (Int, FollowedRecordResp) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyScope: LazyListScope) {
        lazyScope.apply {
            // A list with zero records shows only the placeholder, and a non-empty list shows only
            // rows.
            if (list.isEmpty()) {
                item {
                    RecordListScreenEmptyItem()
                }
            } else {
                itemsIndexed(list) { index, item ->
                    RecordItem(
                        item,
                        isSingleShop,
                        onPublicDomainClue,
                        { onItemClick(index, item) }
                    )
                }
            }
        }
    }
}
