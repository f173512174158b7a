/*
 * Fills a lazy list with the template grid. It shows either a single empty placeholder or one lazy
 * item per row of two cards, and always adds a trailing bottom spacer. Card pixel sizes are
 * computed once here and passed to every row.
 */
package com.briralia.handshop.template_plaza.section

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import com.briralia.handshop.Config
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.utils.toPx

internal class TemplateListScreenItems(
    private val list: SnapshotStateList<CaptureListResp>,
    private val onItemClick: (Int, CaptureListResp) -> Unit,
    private val dirty: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        if (list.isEmpty()) {
            lazyListScope.item(content = TemplateListSectionLambdas.emptyView)
        } else {
            val size = list.size
            // Two templates per row
            val count = (size + 1).div(2)
            val screenWidth = Config.screenWidth.toFloat()
            val px = 30.dp.toPx()
            // Two cards share the screen width minus 30dp. For example, a 1080px screen at 3x
            // density loses 90px, leaving 495px per card.
            val itemWidth = (screenWidth - px).div(2.0f)
            val cardRatio = 0.744f
            // Ratio is width over height, so height = 495 / 0.744 ≈ 665.3px in that example.
            val itemHeight = itemWidth.div(cardRatio)
            lazyListScope.items(
                count = count,
                itemContent = TemplateListItemContent(
                    itemWidth = itemWidth,
                    itemHeight = itemHeight,
                    list = list,
                    onItemClick = onItemClick,
                    dirty = dirty,
                    size = size,
                )
            )
        }
        // Added after both branches, so even an empty list ends with the bottom spacer.
        lazyListScope.item(content = TemplateListSectionLambdas.bottomSpace)
    }
}
