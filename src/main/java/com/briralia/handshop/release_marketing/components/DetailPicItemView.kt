package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.briralia.handshop.modle.MediaItem

/**
 * One cell of the activity detail pictures inside its reorderable item: the picture with its delete
 * mark, or the add cell for an item without a path ([ActivityDetailPicItemContent]).
 */
@Composable
fun BoxScope.DetailPicItemView(
    index: Int,
    mediaItem: MediaItem,
    selectActivityDetailPicList: () -> Unit,
    deleteBlock: (index: Int) -> Unit
) {
    ActivityDetailPicItemContent(mediaItem, index, selectActivityDetailPicList, deleteBlock)(this, false)
}
