/*
 * Builds a grid item key from the index and the item id, so index 2 with id 7 gives "2_7".
 */
package com.briralia.handshop.blast_store.view

import com.briralia.handshop.blast_store.model.VideoData

internal object AddStoreVideoPartItemKey : (Int, VideoData) -> Any {
    override fun invoke(i: Int, item: VideoData): Any = "${i}_${item.id}"
}
