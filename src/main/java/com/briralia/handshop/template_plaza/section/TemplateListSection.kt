/*
 * Draws a paged grid of templates. TemplateListScreen turns the view model's integer page state
 * into the refresh header and footer flags of a remembered swipe state. It then fills a LazyColumn
 * through TemplateListScreenItems. TemplateListItemContent builds one grid row of up to two cards
 * from the shared snapshot list, converting the pixel sizes to dp. TemplateListSectionLambdas
 * keeps the grid's fixed items as single shared values.
 */
package com.briralia.handshop.template_plaza.section

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.garbevik.composedemo.ui.follow.MyRefreshFooter
import com.garbevik.composedemo.ui.follow.MyRefreshHeader
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.utils.DesityUtil

/**
 * A paged grid of templates, two a row, with pull-to-refresh and load-more. [refreshState] is the
 * view model's page state: 2 refreshed, 3 more loaded, 4 nothing more, 5/6 refresh/load-more failed.
 */
@Composable
fun TemplateListScreen(
    modifier: Modifier = Modifier,
    list: SnapshotStateList<CaptureListResp>,
    refreshState: State<Int>,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onItemClick: (Int, CaptureListResp) -> Unit,
) {
    // The swipe state is remembered, so the flags set below persist across recompositions. A page
    // state the when does not match, such as 1, leaves the previous flags unchanged.
    val state = rememberSmartSwipeRefreshState()
    when (refreshState.value) {
        // 0 puts both the header and the footer back to idle.
        0 -> {
            state.refreshFlag = SmartSwipeStateFlag.IDLE
            state.loadMoreFlag = SmartSwipeStateFlag.IDLE
        }
        // A finished refresh also resets a footer that showed no more data or an error, so
        // load-more can run again.
        2 -> {
            state.refreshFlag = SmartSwipeStateFlag.SUCCESS
            state.loadMoreFlag = SmartSwipeStateFlag.IDLE
        }
        // 3 changes only the footer, and the header keeps what it showed.
        3 -> state.loadMoreFlag = SmartSwipeStateFlag.SUCCESS
        // The refresh returned, but this page is the last one, so the footer shows that there is
        // nothing more.
        4 -> {
            state.refreshFlag = SmartSwipeStateFlag.SUCCESS
            state.loadMoreFlag = SmartSwipeStateFlag.NO_MORE_DATA
        }
        // 5 and 6 each mark only their own side as failed.
        5 -> state.refreshFlag = SmartSwipeStateFlag.ERROR
        6 -> state.loadMoreFlag = SmartSwipeStateFlag.ERROR
    }
    SmartSwipeRefresh(
        modifier = modifier,
        onRefresh = onRefresh,
        onLoadMore = onLoadMore,
        state = state,
        refreshHeader = { MyRefreshHeader(state.refreshFlag, true, Modifier.fillMaxWidth().height(60.dp)) },
        refreshFooter = { MyRefreshFooter(state.loadMoreFlag, true, Modifier.fillMaxWidth().height(50.dp)) },
        pullRefreshEnable = true,
    ) {
        LazyColumn(state = rememberLazyListState()) {
            TemplateListScreenItems(list, onItemClick, 0)(this)
        }
    }
}

/**
 * One row of the grid ([itemWidth] and [itemHeight] in px): the templates at twice the row's index
 * and the one after it, if there is one.
 */
fun TemplateListItemContent(
    itemWidth: Float,
    itemHeight: Float,
    list: SnapshotStateList<CaptureListResp>,
    onItemClick: (Int, CaptureListResp) -> Unit,
    dirty: Int,
    size: Int,
): @Composable LazyItemScope.(Int) -> Unit = { row ->
    val context = LocalContext.current
    val width = DesityUtil.px2dp(context, itemWidth).dp
    val height = DesityUtil.px2dp(context, itemHeight).dp
    Spacer(Modifier.height(10.dp))
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, end = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Row r covers indices 2r and 2r+1, capped by both size and the live list size, so a list
        // shorter than size cannot index out of range. For example, with size 5, row 2 gives 4
        // until min(6, 5, list.size) = 5, which is one card on the left.
        for (index in row * 2 until minOf(row * 2 + 2, size, list.size)) {
            // The odd index is the right-hand card, and the spacer puts 10dp between the pair.
            if (index % 2 == 1) Spacer(Modifier.width(10.dp))
            // The click passes the card's list index, not its row.
            TemplateItemContent(width, height, list[index]) { onItemClick(index, it) }
        }
    }
}

/** The grid's fixed items: the empty view of an empty list, and the space under the last row. */
internal object TemplateListSectionLambdas {
    val emptyView: @Composable LazyItemScope.() -> Unit = { ViewUtils.EmptyView() }
    val bottomSpace: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(50.dp)) }
}
