/*
 * Renders one slot of the activity detail picture grid. A filled slot shows the picture with a
 * close icon on its corner, and an empty slot shows an add button. Taps go back through the two
 * callbacks: delete by index, or open picture selection.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.utils.composePaint

internal class ActivityDetailPicItemContent(
    private val item: MediaItem,
    private val index: Int,
    private val selectActivityDetailPicList: () -> Unit,
    private val deleteBlock: (Int) -> Unit,
) {

    @Composable
    operator fun invoke(
        reorderableScope: BoxScope,
        selected: Boolean
    ) {
        // A slot counts as filled when its path is not empty; that path is also the URL Glide
        // loads.
        if (isNotEmpty(item.path)) {
            Box(modifier = Modifier, contentAlignment = Alignment.Center) {
                // The 8 dp top padding leaves room above the picture, so the close icon aligned to
                // the box's top edge overlaps its corner.
                Image(
                    painter = rememberGlidePainter(
                        url = item.path,
                        width = 65.5f.dp,
                        height = 65.5f.dp
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .size(65.5f.dp)
                        .clip(RoundedCornerShape(1.dp)),
                    contentScale = ContentScale.Crop
                )

                // Delete reports this slot's index, not the item, so indices must match list
                // positions.
                Image(
                    composePaint(R.drawable.close_icon), "",
                    modifier = Modifier.align(Alignment.TopEnd).noRippleClick(onClick = { deleteBlock(index) }),
                    contentScale = ContentScale.Inside
                )
            }
        } else {
            // Only offer the add slot while the picture limit is not reached
            if (index < 20) {
                // Uses the picture's size and top padding, so the add slot lines up with filled
                // slots.
                Image(
                    composePaint(R.drawable.fabushangpin_add), "",
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .size(65.5f.dp)
                        .noRippleClick(onClick = { selectActivityDetailPicList() })
                )
            }

        }
    }
}
