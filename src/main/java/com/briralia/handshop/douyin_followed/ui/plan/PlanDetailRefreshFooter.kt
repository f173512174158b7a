/*
 * Draws the load-more footer as a full-width 80dp strip. It is driven by the refresh state's
 * load-more flag and drawn beneath sibling content.
 */
package com.briralia.handshop.douyin_followed.ui.plan

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.garbevik.composedemo.ui.follow.MyRefreshFooter
import com.garbevik.composedemo.ui.follow.SmartSwipeRefreshState

/** 加载更多底部 */
@Composable
fun PlanDetailRefreshFooter(refreshState: SmartSwipeRefreshState) {
    // zIndex -1 puts the footer under siblings at the default zIndex 0, so any content that
    // overlaps it covers it.
    MyRefreshFooter(
        refreshState.loadMoreFlag,
        true,
        Modifier
            .zIndex(-1f)
            .fillMaxWidth()
            .height(80.dp),
    )
}
