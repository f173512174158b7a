/*
 * Wraps a Paging 3 list in a pull-to-refresh container and supplies the RxJava paging source,
 * header and footer it uses. Refresh mirrors the paging refresh load state into a shared
 * MutableState<RefreshState>. The pull-refresh state and GeneralRefreshHeader read that state to
 * pick the icon, text and last-update time. A pull calls LazyPagingItems.refresh, and the Loading,
 * Error and NotLoading states it produces flow back into that same state. rxPageFlow and
 * rxPageFlowCache build the Pager, whose PagingSource from rxListPageSource turns a page-number
 * HTTP call into LoadResult pages, while GeneralRefreshFooter renders append progress, end-of-list
 * and retry from CombinedLoadStates.
 */
package com.briralia.handshop.compose_component.refresh

import android.util.Log
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingState
import androidx.paging.cachedIn
import androidx.paging.compose.LazyPagingItems
import androidx.paging.rxjava2.RxPagingSource
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.scwang.smartrefresh.layout.internal.ArrowDrawable
import com.scwang.smartrefresh.layout.internal.ProgressDrawable
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.refresh.exce.RefreshException
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.judge
import io.reactivex.Observable
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * dataProvider defaults to the items loaded so far, and it drives both the empty check and the
 * scope's dataSize, so a caller that shows a filtered list passes a provider that returns that
 * filtered list.
 */
@Composable
fun <Value : Any> Refresh(
    lazyPagingItems: LazyPagingItems<Value>,
    lazyState: ScrollableState = rememberScrollState(),
    dataProvider: () -> List<Value> = { lazyPagingItems.itemSnapshotList.items },
    refreshState: MutableState<RefreshState> = rememberRefreshState(),
    isShowRefreshHeader: Boolean = true,
    isShowEmpty: Boolean = true,
    emptyContent: (@Composable BoxScope.() -> Unit) = { EmptyContent() },
    content: @Composable RefreshScope<Value>.() -> Unit
) {
    // The 80dp offsets match the 80dp height of GeneralRefreshHeader. A pull runs onRefresh, which
    // refreshes the paging items, and the Loading state that follows is what moves refreshState to
    // Refreshing below.
    val pullRefreshState = rememberMPullRefreshState(
        refreshing = refreshState,
        refreshingOffset = 80.dp,
        finishOffset = 80.dp,
        state = lazyState,
        onRefresh = { lazyPagingItems.refresh() })
    //根据分页加载状态同步刷新状态
    LaunchedEffect(lazyPagingItems) {
        snapshotFlow { lazyPagingItems.loadState.refresh }.collectLatest {
            // Only a change from Refreshing to NotLoading counts as success, so a NotLoading seen
            // before the first load or after an error does not show the finish text. collectLatest
            // drops work for a stale state when a newer one arrives.
            when (it) {
                is LoadState.Loading -> refreshState.value = RefreshState.Refreshing
                is LoadState.Error -> refreshState.value = RefreshState.RefreshError
                is LoadState.NotLoading -> if (refreshState.value == RefreshState.Refreshing) {
                    refreshState.value = RefreshState.RefreshSuccess
                }
            }
        }
    }
    // The footer placeholder height is a pair of Ints saved through RefreshScope.heightSaver,
    // starting at 0 to 0. With no inputs it keeps one value for this call site, and that value is
    // restored across recreation.
    var footerHeight by rememberSaveable(inputs = arrayOf(), stateSaver = RefreshScope.heightSaver) {
        mutableStateOf(0 to 0)
    }
    // Created once, with the saved height copied in at creation so a restored pair reaches the
    // scope on its first use.
    val refreshScope by remember {
        mutableStateOf(
            RefreshScope(
                lazyPagingItems,
                dataProvider
            ).apply {
                footerTopPlaceHeight = footerHeight
            })
    }
    LaunchedEffect(key1 = Unit, block = {
        launch {
            // Writes every later scope height back into the saveable state, so the value
            // rememberSaveable stores stays current.
            snapshotFlow { refreshScope.footerTopPlaceHeight }.collect {
                footerHeight = it
            }
        }
        launch {
            // Keeps the scope's dataSize in step with dataProvider. snapshotFlow emits again only
            // when the size read through snapshot state changes to a new value.
            snapshotFlow { dataProvider().size }.collect {
                refreshScope.dataSize = it
            }
        }
    })

    Box(
        modifier = Modifier
            .ifRun(isShowRefreshHeader) {
                // The pull gesture is attached only when the header is shown; otherwise the
                // content scrolls with no pull-to-refresh.
                mPullRefresh(pullRefreshState)
            }
            .clipToBounds(),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier.ifRun(isShowRefreshHeader) {
                mPullRefreshContent(pullRefreshState)
            },
            contentAlignment = Alignment.TopStart
        ) {
            refreshScope.content()
        }
        // Drawn after the content, so it lies above it in the Box.
        if (isShowRefreshHeader)
            GeneralRefreshHeader(
                modifier = Modifier.align(Alignment.TopCenter),
                pullRefreshState
            )
        //无数据时显示空页面
        if (isShowEmpty && dataProvider().isEmpty()) {
            // The empty page gets the same pull content modifier as the list so it moves with the
            // pull, and it is drawn over the content.
            Box(
                modifier = Modifier
                    .mPullRefreshContent(pullRefreshState)
                    .fillMaxSize(), contentAlignment = Alignment.TopStart
            ) {
                emptyContent()
            }
        }
    }
}

/**
 * Centres an image and the no-data text in the enclosing box. As a BoxScope extension it can only
 * be called where a Box supplies align.
 */
@Composable
fun BoxScope.EmptyContent() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .align(alignment = Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = composePaint(id = R.drawable.empty_data),
            contentDescription = "",
        )
        Text(
            text = "暂无数据",
            color = com.briralia.handshop.utils.composeColor(id = R.color.gray_aaaaaa),
            fontSize = 14.sp
        )
    }
}

/**
 * Starts at Idle. Plain remember keeps it across recomposition but not across activity recreation.
 */
@Composable
fun rememberRefreshState(): MutableState<RefreshState> {
    return remember { mutableStateOf(RefreshState.Idle) }
}

/**
 * Ties the Pager cache to viewModelScope, so collectors that resubscribe, for example after a
 * configuration change, get the cached pages rather than a new load until the ViewModel is
 * cleared.
 */
fun <Value : Any> ViewModel.rxPageFlowCache(
    pageSize: Int = 10,
    prefetchDistance: Int = 1 * pageSize,
    httpApi: (Int, Int) -> Observable<List<Value>>
): Flow<PagingData<Value>> = rxPageFlow(
    pageSize,
    prefetchDistance,
    cacheScope = viewModelScope,
    httpApi
)

/**
 * The default prefetchDistance equals pageSize. With a pageSize of 10, the next page is requested
 * when 10 loaded items remain unseen.
 */
fun <Value : Any> rxPageFlow(
    pageSize: Int = 10,
    prefetchDistance: Int = 1 * pageSize,
    cacheScope: CoroutineScope? = null,
    httpApi: (Int, Int) -> Observable<List<Value>>
): Flow<PagingData<Value>> {
    // Paging calls the factory again on every invalidation, including lazyPagingItems.refresh, so
    // each refresh gets a new source.
    return Pager(
        config = PagingConfig(
            pageSize,
            prefetchDistance = prefetchDistance
        ),
        pagingSourceFactory = {
            rxListPageSource(httpApi, pageSize)
        }
    ).flow.ifRun(cacheScope != null) { cachedIn(cacheScope!!) }
}

//根据分页接口创建 PagingSource，页码从1开始
fun <Value : Any> rxListPageSource(
    httpApi: (Int, Int) -> Observable<List<Value>>,
    pageSize: Int
) = object : RxPagingSource<Int, Value>() {
    override fun getRefreshKey(state: PagingState<Int, Value>): Int? {
        // prevKey is page - 2 and load adds 1 back, so the refresh reloads the anchored page:
        // page 3 has prevKey 1, giving key 2, which loads page 3. Page 1 has no prevKey, so this
        // takes nextKey - 1; an empty page 1 has neither, so the refresh restarts from page 1.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { page ->
                page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
            }
        }
    }

    // Keys hold the previous page number. A null key loads page 1, whose result has nextKey 1, so
    // the append loads page 2 with nextKey 2, and so on. An empty list ends appending with nextKey
    // null. Page 3 has prevKey 1, so a prepend from it loads page 2.
    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, Value>> {
        val page = params.key?.plus(1) ?: 1
        Log.i("generalPageSource", "loadSingle$page")
        // singleOrError needs httpApi to emit exactly one list. An Observable that completes
        // without emitting, or emits more than once, turns into an error.
        return httpApi(page, pageSize)
            .singleOrError()
            .map<LoadResult<Int, Value>> {
                LoadResult.Page(
                    data = it.toMutableList(),
                    prevKey = (page > 1).judge(page - 2, null),
                    nextKey = (it.isEmpty()).judge(null, page)
                )
            }
            .onErrorReturn {
                it.printStackTrace()
                LoadResult.Error(it)
            }
    }
}

/**
 * Uses the same 20dp icon and text layout as the header. The icon and text are chosen by load
 * state, checked in order.
 */
@Composable
internal fun GeneralRefreshFooter(
    modifier: Modifier = Modifier,
    loadState: CombinedLoadStates,
    retry: () -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp)
            .padding(horizontal = 0.dp, vertical = 20.dp), contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.align(alignment = Alignment.Center),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val iconModifier = Modifier
                .align(Alignment.CenterVertically)
                .size(20.dp)
            when {
                // While a full refresh runs, the footer draws no icon at all. The else branch
                // keeps a blank 20dp slot so the text does not shift.
                loadState.refresh is LoadState.Loading -> {}
                loadState.append is LoadState.Loading -> Image(
                    painter = rememberDrawablePainter(drawable = ProgressDrawable()),
                    contentDescription = "",
                    modifier = iconModifier
                )
                else -> {
                    Box(modifier = iconModifier)
                }
            }
            Column(
                modifier = Modifier.padding(horizontal = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The first match wins, so refresh loading hides the append text. An append error
                // caused by NoMoreException reads as the end of the list rather than a failure.
                val textRes = when {
                    loadState.refresh is LoadState.Loading -> TextResource.SRL_FOOTER_REFRESHING
                    loadState.append is LoadState.Loading -> TextResource.SRL_FOOTER_LOADING
                    loadState.append is LoadState.Error -> {
                        if ((loadState.append as LoadState.Error).error is RefreshException.NoMoreException) {
                            TextResource.SRL_FOOTER_NOTHING
                        } else TextResource.SRL_FOOTER_FAILED
                    }
                    (loadState.append as? LoadState.NotLoading)?.endOfPaginationReached == true -> TextResource.SRL_FOOTER_NOTHING
                    else -> ""
                }
                Text(
                    text = textRes,
                    modifier = Modifier.ifRun(loadState.append is LoadState.Error) {
                        noRippleClick {
                            retry()
                        }
                    },
                    color = composeColor(id = R.color.text_666666),
                    fontSize = 15.sp
                )
            }
        }
    }
}


/**
 * The 80dp height matches the offsets that Refresh passes to the pull state, and the box is moved
 * through the pull state's indicator transform.
 */
@Composable
fun GeneralRefreshHeader(
    modifier: Modifier = Modifier,
    state: MPullRefreshState
) {
    val TAG = "GeneralRefreshHeader"

    // Logs on every recomposition of the header.
    Log.i(TAG, "progress:${state.progress}")
    // Turns the arrow to 180 degrees when releasing would start a refresh, and animates it back to
    // 0 in every other state.
    val angle by animateFloatAsState(
        targetValue = (state.refresh == RefreshState.Release2Refresh).judge(180f, 0f)
    )
    var refreshTime by remember {
        mutableStateOf(0L)
    }
    // Set whenever the header switches to success. The time line stays hidden until the first
    // success.
    LaunchedEffect(state.refresh) {
        if (state.refresh == RefreshState.RefreshSuccess) refreshTime = Config.serverTime()
    }
    // The date pattern comes from TextResource.SRL_HEADER_UPDATE and is parsed once, then reused
    // on every recomposition.
    val sdf by remember {
        mutableStateOf(
            SimpleDateFormat(
                TextResource.SRL_HEADER_UPDATE,
                Locale.getDefault()
            )
        )
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(80.dp)
            .mPullRefreshIndicatorTransform(state)
            .padding(horizontal = 0.dp, vertical = 20.dp), contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.align(alignment = Alignment.Center),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val iconModifier = Modifier
                .align(Alignment.CenterVertically)
                .size(20.dp)
            // Shows the arrow for Idle and Release2Refresh and the spinner for Refreshing.
            // Success, error and any other state leave a blank 20dp slot so the text stays
            // centred.
            when (state.refresh) {
                RefreshState.Idle, RefreshState.Release2Refresh -> Image(
                    painter = rememberDrawablePainter(drawable = ArrowDrawable()),
                    contentDescription = "",
                    modifier = iconModifier.rotate(angle)
                )
                RefreshState.Refreshing -> Image(
                    painter = rememberDrawablePainter(drawable = ProgressDrawable()),
                    contentDescription = "",
                    modifier = iconModifier
                )
                else -> {
                    Box(modifier = iconModifier)
                }
            }
            Column(
                modifier = Modifier.padding(horizontal = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Any state not listed gives an empty line of text.
                val text = when (state.refresh) {
                    RefreshState.Refreshing ->
                        TextResource.SRL_HEADER_REFRESHING
                    RefreshState.RefreshSuccess -> {
                        TextResource.SRL_HEADER_FINISH
                    }
                    RefreshState.RefreshError ->
                        TextResource.SRL_HEADER_FAILED
                    RefreshState.Release2Refresh ->
                        TextResource.SRL_HEADER_RELEASE
                    RefreshState.Idle -> {
                        TextResource.SRL_HEADER_PULLING
                    }
                    else -> ""
                }
                Text(
                    text = text,
                    color = com.briralia.handshop.utils.composeColor(id = R.color.text_666666),
                    fontSize = 15.sp
                )
                // refreshTime stays 0 until the first success, so this line is hidden before then.
                // After that it keeps showing the last success time, even while a later refresh
                // runs or fails.
                if (refreshTime > 0) {
                    Text(
                        text = sdf.format(Date(refreshTime)),
                        color = "#7c7c7c".composeColor(),
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
