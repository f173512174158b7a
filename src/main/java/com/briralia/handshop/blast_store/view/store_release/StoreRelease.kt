/*
 * Builds a Compose screen that shows a header of work counts over a paged grid of video items. The
 * entry point turns the view model's opus data into a remembered ui state and collects its paging
 * flow into LazyPagingItems. Three effects keep the screen in step: one sets the system bar
 * colours, one re-syncs the state when the paged snapshot or the size of the remove list changes,
 * and one re-syncs on RxBus update events. The "add more" action opens another activity for a
 * result, and on success it may refresh the paging data and scroll the grid back to the top. The
 * composables are plain methods reached through one shared instance.
 */
package com.briralia.handshop.blast_store.view.store_release

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.blast_store.vm.StoreReleaseVM
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.DpExt
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.utils.composeColor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds only composable methods and no fields, so the companion's single instance serves every
 * caller.
 */
class StoreRelease {


    @Composable
    fun VideoItem(state: StoreReleaseUiState, i: Int, data: VideoData) {
        val localNav = BlastStoreNavHost.localNav
        // Padding is applied before clip and the click, so the rounded corners and the tappable
        // area cover only the inner cell and not the 12dp gutter.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .let {
                    // first column gets start padding, the others end padding
                    if (i % state.spanCount == 0) {
                        // With spanCount 2, items 0, 2 and 4 get start padding and items 1 and 3
                        // get end padding, so the outer edges of the grid carry the 12dp gutter.
                        it.padding(start = 12.dp)
                    } else {
                        it.padding(end = 12.dp)
                    }
                }
                .clip(RoundedCornerShape(4.dp))
                .noRippleClick {
                    // The position and the shared state are passed along so the handler can tell
                    // which cell was tapped.
                    videoItemClick(localNav, state, i)

                }
        ) {
            videoItemContent(data)
        }
    }

    @WhiteBGPreviews
    @Composable
    fun Header(
        @PreviewParameter(StoreReleasePreParam::class) uiState:StoreReleaseUiState,
        addMore: () -> Unit = {}
                
    ) {
        // Each pair is a count with its colour. The same order drives the progress bar and the
        // legend below, and it must stay aligned index by index with the labels.
        val colors = arrayOf(
            uiState.opusData.unCompletedNum to composeColor("#FFD8DBE4"),
            uiState.opusData.unPublishNum to composeColor("#FF4AD4AD"),
            uiState.opusData.publishWorksNum to composeColor("#FF558BF2")
        )
        // Looked up by index in the legend loop, so this array needs one entry for each colour
        // pair, three here.
        val txt = arrayOf("待生成", "已生成未发布", "已发布")
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(composeColor(R.color.white))
                .padding(15.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    span(
                        "作品总数 ${uiState.opusData.worksNum}",
                        SpanStyle(color = composeColor(R.color.black_222222), fontSize = 16.sp)
                    ).toAnnotatedString(),
                    modifier = Modifier
                        .weight(1f)
                )
                Text(
                    span(
                        "添加更多片段",
                        SpanStyle(color = AppTheme.colorPrimary.color, fontSize = 12.sp)
                    ).toAnnotatedString(),
                    modifier = Modifier
                        .border(
                            0.5.dp,
                            AppTheme.colorPrimary.color,
                            RoundedCornerShape(14.dp)
                        )
                        .padding(9.dp, 4.5.dp)
                        .noRippleClick {
                            //add more
                            addMore()
                        }
                )
            }
            // A fixed hint line that does not depend on uiState.
            Text(
                "将默认生成一定数量的作品用于抖音发布，发布后继续生成",
                modifier = Modifier.padding(top = 5.5.dp),
                color = composeColor(R.color.gray_888888),
                fontSize = 12.sp
            )
            // The bar is drawn only when at least one count is positive, so an all-zero header
            // shows just the title row and the legend.
            val hasData = colors.any { it.first > 0 }
            if (hasData) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 15.dp)
                        .height(5.dp)
                        .clip(RoundedCornerShape(6.25.dp))
                ) {
                    colors.forEach {
                        // A Compose weight must be greater than zero, so zero or negative counts
                        // are skipped instead of getting a segment. For example, counts 2, 3 and 5
                        // give segments of 20%, 30% and 50% of the width.
                        if (it.first <= 0) return@forEach
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .weight(it.first.toFloat())
                                .background(it.second)
                        )
                    }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The first legend entry gets the bare Modifier. Entries after it get
                // headerPartModifier through ifRun.
                colors.forEachIndexed { index, it ->
                    val m = Modifier
                        .ifRun(index > 0) {
                            headerPartModifier()
                        }
                    TextContent(
                        modifier = m,
                        prefixColor = it.second,
                        "${txt[index]} ${it.first}"
                    )
                }
            }
        }
    }

    @Composable
    fun TextContent(
        modifier: Modifier = Modifier,
        prefixColor: Color,
        text: String
    ) {
        // The same 6dp sets the placeholder's height, the Spacer's height and, halved, the
        // circle's radius, so the dot fills the placeholder vertically.
        val height = 6.dp
        SpannableText(
            modifier = modifier,
            spannableStringBuilder = listOf(
                //此处是利用占位符插入小图标
                MInlineTextContent(
                    with(DpExt) { 12.dp.withToSp },
                    with(DpExt) { height.withToSp },
                    content = { _ ->
                        Spacer(
                            modifier = Modifier
                                .height(height)
                                .aspectRatio(1f)
                                .drawBehind {
                                    // drawCircle centres the circle in the Spacer by default. A
                                    // 3dp radius on a 6dp square touches all four edges.
                                    drawCircle(prefixColor, height.toPx() / 2)
                                }
                        )
                    }),
                span(
                    text,
                    SpanStyle(color = composeColor(R.color.grey_555555), fontSize = 12.sp)
                ).toAnnotatedString()
            )
        )
    }

    @Composable
    fun Main(@PreviewParameter(PreParaStoreReleaseVM::class) vm: StoreReleaseVM) {
        // The state is remembered across recompositions and seeded from the view model's opus
        // data.
        val state = StoreReleaseUiState.rememberUiState(vm.opusData)
        val lazyPagingItems = vm.flowData.collectAsLazyPagingItems()
        // Asserted non-null because addMore below calls startActivityForResult on this value.
        val act = with(ComposeExt) { LocalContext.fraAct }!!
        val systemUiController = rememberSystemUiController()
        val coroutineScope = rememberCoroutineScope()
        // Keyed on the controller, so the bar colours are set once for each controller instance
        // and not on every recomposition.
        LaunchedEffect(key1 = systemUiController) {
            systemUiController.isSystemBarsVisible = true
            systemUiController.setStatusBarColor(Color.Transparent)
            systemUiController.setSystemBarsColor(Color.White)
            systemUiController.setNavigationBarColor(Color.White)
        }
        // The effect restarts when the paged snapshot changes or when removeList changes size, and
        // each time it rebuilds the state from both.
        LaunchedEffect(key1 = lazyPagingItems.itemSnapshotList, vm.removeList.size) {
            state.updateData(lazyPagingItems.itemSnapshotList,vm.removeList)
        }

        LaunchedEffect(Unit) {
            // The Unit key means the subscription starts once and lasts as long as Main stays in
            // the composition.
            RxBus.toFlowable(BlastStoreNavHost.StoreRelease.StoreReleaseUpdateData::class.java)
                .collect {
                    state.updateData(lazyPagingItems.itemSnapshotList,vm.removeList)
                    // For each event this runs after updateData, so the status refresh sees the
                    // rebuilt data.
                    state.updateContentVideoStatus()
                }
        }
        MainContent(
            state,
            lazyGridState = vm.lazyGridState,
            lazyPagingItems = lazyPagingItems,
            addMore = {
                act.startActivityForResult(
                    kotlin.arrayOf(
                        LayoutBlankActivity.getIntent(
                            act,
                            WorkCreateCopyWriteFragment::class.java,
                            ""
                        )
                    ),
                    RequestCode.RELOAD_DATA
                ) { _, i ->
                    if (i.resultCode == Activity.RESULT_OK) {
                        // Launched in the composition's scope, so leaving the screen cancels any
                        // pending delay or scroll.
                        coroutineScope.launch {
                            try {
                                // The refresh is forced only when no items are loaded. A non-empty
                                // list keeps its current pages.
                                if (lazyPagingItems.itemCount == 0) {
                                    lazyPagingItems.refresh()
                                }
                                //一样的逻辑，上拉下拉，lazyColumn一致，而nav是多个页面共用的
                                // 所以需要外部判定当前页面
                                if (BlastStoreNavHost.currentRoute == BlastStoreNavHost.Screen.StoreRelease.route) {
                                    // The scroll is delayed by 500 ms and runs only when this
                                    // screen is the current route.
                                    delay(500)
                                    vm.scrollToTop()
                                }
                            } catch (e: Exception) {
                                // Failures from the refresh or the scroll are only printed and are
                                // not passed on to the caller.
                                e.printStackTrace()
                            }
                        }

                    }
                }
            }
        )
    }

    @Composable
    fun MainContent(
        @PreviewParameter(StoreReleasePreParam::class) state: StoreReleaseUiState = StoreReleaseUiState.rememberUiState(),
        lazyGridState: LazyGridState = rememberLazyGridState(),
        lazyPagingItems: LazyPagingItems<VideoData>,
        addMore: () -> Unit,
    ) {
        AppTheme {
            // AppTheme wraps the content so that AppTheme values such as colorPrimary, used in the
            // header, resolve inside this tree.
            MainContentView(lazyPagingItems, lazyGridState,state,addMore)
        }


    }

    companion object {
        /**
         * Built once when the companion is first used, and shared by every caller.
         */
        val instance = StoreRelease()
    }

}
