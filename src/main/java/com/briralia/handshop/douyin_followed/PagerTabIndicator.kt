/*
 * Draws the tab row's selection marker: a box placed over the current tab by the pager's offset,
 * with a short rounded gradient bar centered inside it.
 */
package com.briralia.handshop.douyin_followed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset

class PagerTabIndicator(private val pagerState: PagerState) {
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    operator fun invoke(tabPositions: List<TabPosition>) {
        // pagerTabIndicatorOffset uses the pager's page and scroll offset with the tab positions
        // to place and size this box, so it slides between tabs during a drag; the padding lifts
        // the bar 5dp from the bottom.
        Box(
            Modifier
                .pagerTabIndicatorOffset(pagerState, tabPositions)
                .fillMaxWidth()
                .padding(bottom = 5.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The bar is a fixed 22 by 2.5 dp, so it stays the same width whatever the tab's
            // width.
            Box(
                Modifier
                    .size(22.dp, 2.5.dp)
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(1.5.dp))
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                Color(0xFFEF3A3F),
                                Color(0xFFFBC3C5)
                            )
                        )
                    )
            )
        }
    }

}
