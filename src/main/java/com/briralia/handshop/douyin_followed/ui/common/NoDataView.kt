/*
 * Centers a grey 14sp text (its default given here) in a box that fills its parent unless the
 * caller passes another modifier.
 */
package com.briralia.handshop.douyin_followed.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** What a list screen shows when it has nothing to list. */
@Composable
fun NoDataView(modifier: Modifier = Modifier.fillMaxSize(), text: String = "暂无数据") {
    // A caller's modifier replaces the default fillMaxSize; planDetailEmptyState, for one, gives
    // full width and 200dp height.
    Box(modifier, contentAlignment = Alignment.Center) {
        Text(text = text, color = Color(0xFF888888), fontSize = 14.sp)
    }
}
