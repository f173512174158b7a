/*
 * Emits one tab per title in the observed page list. A tab counts as selected when its index is
 * the pager's current page, and tapping it animates the pager to that page.
 */
package com.briralia.handshop.douyin_followed

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TabRowContent(
    private val pages: State<List<String>>,
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope
) {
    @Composable
    operator fun invoke() {
        // Taps launch the suspending animateScrollToPage in the supplied scope, because onClick is
        // not a coroutine. The selected and unselected colors are the same, so only the bold
        // weight marks the selected tab.
        pages.value.forEachIndexed { index, title ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                text = {
                    Text(
                        text = title,
                        modifier = Modifier.padding(horizontal = 10.dp),
                        fontSize = 16.sp,
                        fontWeight = if (pagerState.currentPage == index) FontWeight.Bold else FontWeight.Normal,
                    )
                },
                selectedContentColor = Color(0xFF222222),
                unselectedContentColor = Color(0xFF222222)
            )
        }
    }

}
