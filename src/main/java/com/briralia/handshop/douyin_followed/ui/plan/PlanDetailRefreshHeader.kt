/*
 * Draws the pull-to-refresh header as a full-width 80dp strip. It is driven by the refresh state's
 * refresh flag and layered below sibling content.
 */
package com.briralia.handshop.douyin_followed.ui.plan

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.garbevik.composedemo.ui.follow.MyRefreshHeader
import com.garbevik.composedemo.ui.follow.SmartSwipeRefreshState

/** 下拉刷新头部 */
@Composable
fun PlanDetailRefreshHeader(refreshState: SmartSwipeRefreshState) {
    // With a negative zIndex, overlapping siblings at zIndex 0 draw on top of this header.
    MyRefreshHeader(
        refreshState.refreshFlag,
        true,
        Modifier
            .zIndex(-1f)
            .fillMaxWidth()
            .height(80.dp),
    )
}
