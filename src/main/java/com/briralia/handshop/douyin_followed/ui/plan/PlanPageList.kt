/*
 * Draws a PlanPageVM's plans as a swipe-refresh list and turns the view model's refreshState
 * number into the refresh and load-more flags of the SmartSwipeRefresh state. Pulling down asks
 * for page one, and pulling up asks for the next page. The rows follow the view model's snapshot
 * list planList, so they redraw as pages arrive. Each row shows the cover cropped to 80dp, then
 * the title, the subtitle and three counts.
 */
package com.briralia.handshop.douyin_followed.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils

/** The plans of [vm], a page at a time: cover, title, subtitle and the usage, like and play counts. */
@Composable
fun PlanPageList(vm: PlanPageVM) {
    // The state is remembered across recompositions, so flags set below stay until another
    // refreshState value changes them.
    val state = rememberSmartSwipeRefreshState()
    // This runs on every recomposition; 0 (the initial value) and any value not listed match no
    // branch and leave both flags as they are.
    when (vm.refreshState.observeAsState(0).value) {
        // After a refresh, load-more goes back to IDLE, so a NO_MORE_DATA from an earlier end of
        // list does not block pulling up.
        2 -> {
            state.refreshFlag = SmartSwipeStateFlag.SUCCESS
            state.loadMoreFlag = SmartSwipeStateFlag.IDLE
        }
        3 -> state.loadMoreFlag = SmartSwipeStateFlag.SUCCESS
        // Both flags are set here, because this state can follow either a refresh or a load-more.
        4 -> {
            state.refreshFlag = SmartSwipeStateFlag.SUCCESS
            state.loadMoreFlag = SmartSwipeStateFlag.NO_MORE_DATA
        }
        // A failure touches only the flag of the load that failed.
        5 -> state.refreshFlag = SmartSwipeStateFlag.ERROR
        6 -> state.loadMoreFlag = SmartSwipeStateFlag.ERROR
    }
    // loadData(false) requests page 1, and loadData(true) requests pageIndex + 1.
    SmartSwipeRefresh(
        modifier = Modifier.fillMaxSize(),
        onRefresh = { vm.loadData(false) },
        onLoadMore = { vm.loadData(true) },
        state = state,
    ) {
        LazyColumn(Modifier.fillMaxSize()) {
            // The empty view is an item of the list itself, so the page can still be pulled to
            // refresh, and the spacer still follows it.
            if (vm.planList.isEmpty()) item { ViewUtils.EmptyView() }
            // No key is given, so rows are identified by position.
            items(vm.planList) { plan ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 10.dp, top = 10.dp, end = 10.dp)
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .padding(10.dp)
                ) {
                    // The cover URL goes through ImageProxy.makeHttpUrl before loading.
                    AsyncImage(
                        model = ImageProxy.makeHttpUrl(plan.coverUrl),
                        contentDescription = null,
                        modifier = Modifier
                            .size(80.dp)
                            .clip(RoundedCornerShape(4.dp)),
                        contentScale = ContentScale.Crop
                    )
                    Column(Modifier.padding(start = 10.dp)) {
                        // A null title or subtitle is shown as empty text.
                        Text(plan.title.orEmpty(), color = Color(0xFF222222), fontSize = 15.sp, maxLines = 1)
                        Text(plan.subTitle.orEmpty(), color = Color(0xFF888888), fontSize = 12.sp, maxLines = 2)
                        // Null counts show as 0, e.g. usageNum 12, likeNum null, playNum 300 gives
                        // "使用量12 | 赞0 | 播放300".
                        Text(
                            "使用量${plan.usageNum ?: 0} | 赞${plan.likeNum ?: 0} | 播放${plan.playNum ?: 0}",
                            modifier = Modifier.padding(top = 6.dp),
                            color = Color(0xFF555555),
                            fontSize = 11.sp
                        )
                    }
                }
            }
            // This leaves 50dp of room after the last row or the empty view.
            item { androidx.compose.foundation.layout.Spacer(Modifier.height(50.dp)) }
        }
    }
}
