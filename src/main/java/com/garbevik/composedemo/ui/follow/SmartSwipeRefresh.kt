package com.garbevik.composedemo.ui.follow

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Where a pull-to-refresh or load-more stands. The component sets [REFRESHING] / [LOADING] when
 * it asks for data; the caller answers with [SUCCESS], [ERROR] or [NO_MORE_DATA] (load-more only),
 * and [IDLE] is the rest state.
 */
enum class SmartSwipeStateFlag {
    IDLE,
    REFRESHING,
    LOADING,
    SUCCESS,
    ERROR,
    NO_MORE_DATA,
}

/**
 * The state of one [SmartSwipeRefresh]: the flag of the pull-down refresh and of the load-more.
 */
@Stable
class SmartSwipeRefreshState {
    @set:JvmName("assignRefreshFlag")
    var refreshFlag by mutableStateOf(SmartSwipeStateFlag.IDLE)

    @set:JvmName("assignLoadMoreFlag")
    var loadMoreFlag by mutableStateOf(SmartSwipeStateFlag.IDLE)

    fun setRefreshFlag(flag: SmartSwipeStateFlag) {
        refreshFlag = flag
    }

    fun setLoadMoreFlag(flag: SmartSwipeStateFlag) {
        loadMoreFlag = flag
    }

    val isRefreshing: Boolean get() = refreshFlag == SmartSwipeStateFlag.REFRESHING
    val isLoadingMore: Boolean get() = loadMoreFlag == SmartSwipeStateFlag.LOADING
}

@Composable
fun rememberSmartSwipeRefreshState(): SmartSwipeRefreshState = remember { SmartSwipeRefreshState() }

/**
 * A list area with pull-down refresh and load-more at the end. Pulling down past the threshold
 * sets refreshFlag to REFRESHING and calls [onRefresh]; scrolling on at the end of the content
 * sets loadMoreFlag to LOADING and calls [onLoadMore] (not while it is loading or after
 * NO_MORE_DATA). The caller answers by setting the flags. [header] and [footer] replace the
 * default indicators ([MyRefreshHeader], [MyRefreshFooter]); [headerIndicator] and
 * [footerIndicator] are drawn as well when given.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SmartSwipeRefresh(
    modifier: Modifier = Modifier,
    onRefresh: () -> Unit = {},
    onLoadMore: () -> Unit = {},
    state: SmartSwipeRefreshState,
    isNeedRefresh: Boolean = true,
    isNeedLoadMore: Boolean = true,
    headerIndicator: (@Composable () -> Unit)? = null,
    footerIndicator: (@Composable () -> Unit)? = null,
    header: (@Composable () -> Unit)? = null,
    footer: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val refresh by rememberUpdatedState(onRefresh)
    val loadMore by rememberUpdatedState(onLoadMore)
    val needLoadMore by rememberUpdatedState(isNeedLoadMore)
    val pullState = rememberPullRefreshState(state.isRefreshing, {
        state.refreshFlag = SmartSwipeStateFlag.REFRESHING
        refresh()
    })
    val loadMoreConnection = remember(state) {
        object : NestedScrollConnection {
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                // Upward drag the content could not use: the end of the list has been reached.
                if (available.y < 0 && needLoadMore && !state.isRefreshing &&
                    state.loadMoreFlag != SmartSwipeStateFlag.LOADING &&
                    state.loadMoreFlag != SmartSwipeStateFlag.NO_MORE_DATA
                ) {
                    state.loadMoreFlag = SmartSwipeStateFlag.LOADING
                    loadMore()
                }
                return Offset.Zero
            }
        }
    }
    Column(modifier) {
        Box(
            Modifier
                .weight(1f, fill = true)
                .then(if (isNeedRefresh) Modifier.pullRefresh(pullState) else Modifier)
                .nestedScroll(loadMoreConnection)
        ) {
            content()
            if (isNeedRefresh && (state.isRefreshing || pullState.progress > 0f)) {
                Box(Modifier.align(Alignment.TopCenter)) {
                    (header ?: { MyRefreshHeader(state.refreshFlag, true, Modifier.fillMaxWidth().height(60.dp)) })()
                }
            }
            headerIndicator?.let { Box(Modifier.align(Alignment.TopCenter)) { it() } }
        }
        if (isNeedLoadMore && (state.isLoadingMore || state.loadMoreFlag == SmartSwipeStateFlag.NO_MORE_DATA ||
                    state.loadMoreFlag == SmartSwipeStateFlag.ERROR)
        ) {
            (footer ?: { MyRefreshFooter(state.loadMoreFlag, true, Modifier.fillMaxWidth().height(50.dp)) })()
        }
        footerIndicator?.invoke()
    }
}

/** The form with swipeEnabled / refreshEnabled and headerContent / footerContent. */
@Composable
fun SmartSwipeRefresh(
    modifier: Modifier = Modifier,
    onRefresh: () -> Unit = {},
    onLoadMore: () -> Unit = {},
    state: SmartSwipeRefreshState,
    swipeEnabled: Boolean,
    refreshEnabled: Boolean = true,
    headerContent: (@Composable () -> Unit)? = null,
    footerContent: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
): Unit = SmartSwipeRefresh(
    modifier, onRefresh, onLoadMore, state, swipeEnabled && refreshEnabled, swipeEnabled,
    header = headerContent, footer = footerContent, content = content
)

/** The form with pullRefreshEnable / pullLoadMoreEnable and refreshHeader / refreshFooter. */
@Composable
fun SmartSwipeRefresh(
    modifier: Modifier = Modifier,
    onRefresh: () -> Unit = {},
    onLoadMore: () -> Unit = {},
    state: SmartSwipeRefreshState,
    refreshHeader: (@Composable () -> Unit)? = null,
    refreshFooter: (@Composable () -> Unit)? = null,
    pullRefreshEnable: Boolean,
    pullLoadMoreEnable: Boolean = true,
    content: @Composable () -> Unit,
): Unit = SmartSwipeRefresh(
    modifier, onRefresh, onLoadMore, state, pullRefreshEnable, pullLoadMoreEnable,
    header = refreshHeader, footer = refreshFooter, content = content
)

/** The form with useRefresh / useLoadMore. */
@Composable
fun SmartSwipeRefresh(
    modifier: Modifier = Modifier,
    onRefresh: () -> Unit = {},
    onLoadMore: () -> Unit = {},
    state: SmartSwipeRefreshState,
    useLoadMore: Boolean,
    header: (@Composable () -> Unit)? = null,
    footer: (@Composable () -> Unit)? = null,
    useRefresh: Boolean = true,
    content: @Composable () -> Unit,
): Unit = SmartSwipeRefresh(
    modifier, onRefresh, onLoadMore, state, useRefresh, useLoadMore,
    header = header, footer = footer, content = content
)

/** The form with enableRefresh / enableLoadMore. */
@Composable
fun SmartSwipeRefresh(
    modifier: Modifier = Modifier,
    onRefresh: () -> Unit = {},
    onLoadMore: () -> Unit = {},
    state: SmartSwipeRefreshState,
    header: (@Composable () -> Unit)? = null,
    enableRefresh: Boolean,
    enableLoadMore: Boolean = true,
    footer: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
): Unit = SmartSwipeRefresh(
    modifier, onRefresh, onLoadMore, state, enableRefresh, enableLoadMore,
    header = header, footer = footer, content = content
)

/** The form with topRefreshEnable / bottomRefreshEnable and topRefresh / bottomRefresh; the list comes as loadMoreContent. */
@Composable
fun SmartSwipeRefresh(
    modifier: Modifier = Modifier,
    onRefresh: () -> Unit = {},
    onLoadMore: () -> Unit = {},
    state: SmartSwipeRefreshState,
    topRefresh: (@Composable () -> Unit)? = null,
    bottomRefresh: (@Composable () -> Unit)? = null,
    loadMoreContent: (@Composable () -> Unit)? = null,
    topRefreshEnable: Boolean,
    bottomRefreshEnable: Boolean = true,
    content: @Composable () -> Unit = {},
): Unit = SmartSwipeRefresh(
    modifier, onRefresh, onLoadMore, state, topRefreshEnable, bottomRefreshEnable,
    header = topRefresh, footer = bottomRefresh, content = loadMoreContent ?: content
)

/** The form with refreshable / loadMoreable. */
@Composable
fun SmartSwipeRefresh(
    modifier: Modifier = Modifier,
    refreshable: () -> Unit,
    loadMoreable: () -> Unit = {},
    state: SmartSwipeRefreshState,
    content: @Composable () -> Unit,
): Unit = SmartSwipeRefresh(modifier = modifier, onRefresh = refreshable, onLoadMore = loadMoreable, state = state, content = content)

/** The form with refreshAction / loadMoreAction. */
@Composable
fun SmartSwipeRefresh(
    refreshAction: () -> Unit,
    loadMoreAction: () -> Unit = {},
    state: SmartSwipeRefreshState,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
): Unit = SmartSwipeRefresh(modifier = modifier, onRefresh = refreshAction, onLoadMore = loadMoreAction, state = state, content = content)

/** The default pull-down indicator: a spinner while refreshing, else the flag's text. */
@Composable
fun MyRefreshHeader(flag: SmartSwipeStateFlag, showText: Boolean = true, modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        if (flag == SmartSwipeStateFlag.REFRESHING) {
            CircularProgressIndicator(Modifier.height(24.dp), color = Color(0xFFF0142D), strokeWidth = 2.dp)
        } else if (showText) {
            Text(
                text = when (flag) {
                    SmartSwipeStateFlag.SUCCESS -> "刷新成功"
                    SmartSwipeStateFlag.ERROR -> "刷新失败"
                    else -> "下拉刷新"
                },
                color = Color(0xFF888888),
                fontSize = 13.sp
            )
        }
    }
}

/** The default load-more indicator: a spinner while loading, else the flag's text. */
@Composable
fun MyRefreshFooter(flag: SmartSwipeStateFlag, showText: Boolean = true, modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        if (flag == SmartSwipeStateFlag.LOADING) {
            CircularProgressIndicator(Modifier.height(24.dp), color = Color(0xFFF0142D), strokeWidth = 2.dp)
        } else if (showText) {
            Text(
                text = when (flag) {
                    SmartSwipeStateFlag.NO_MORE_DATA -> "没有更多了"
                    SmartSwipeStateFlag.ERROR -> "加载失败"
                    else -> "上拉加载更多"
                },
                color = Color(0xFF888888),
                fontSize = 13.sp
            )
        }
    }
}

/** The form with the modifier first and actions named refreshAction / loadMoreAction. */
@Composable
fun SmartSwipeRefresh(
    modifier: Modifier,
    refreshAction: () -> Unit,
    loadMoreAction: () -> Unit,
    state: SmartSwipeRefreshState,
    loadMoreEnable: Boolean = true,
    content: @Composable () -> Unit,
): Unit = SmartSwipeRefresh(
    modifier = modifier, onRefresh = refreshAction, onLoadMore = loadMoreAction, state = state,
    isNeedLoadMore = loadMoreEnable, content = content
)
