/*
 * Builds the template plaza's category tabs and the two-column template grid as Compose UI, and
 * opens a template's video player on tap. TemplateTabSection adds a tab row and a pager to a lazy
 * list; both read one shared PagerState, so a tab tap scrolls the pager and the tab highlight
 * follows pagerState.currentPage. TabsContent watches the current page and reports each change to
 * TemplatePlazaVM.onPageChanged, then draws the grid from templatePlazaVM.templateListData. A card
 * tap hands a copy of that list and the tapped index to SlidePlayFragment, and the returned ID is
 * passed back to the view model.
 */
package com.briralia.handshop.template_plaza.section

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.view.EmptyView
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.douyin_followed.entity.CaptureCategory
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.ext.maxLength
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.fragment.video.SlidePlayFragment
import com.briralia.handshop.modle.autoIndent
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.template_plaza.vm.TemplatePlazaVM
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.toPx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.launch

/**
 * Not a composable itself: it only registers items on the given LazyListScope, so it runs inside a
 * LazyColumn content builder. When categoryListState has entries it adds two items in this order,
 * the tab row then the pager, so the tabs sit above the grid in the list. When both
 * firstCategoryListState and categoryListState are empty it adds one blank item instead, and in
 * every other case it adds nothing.
 */
fun TemplateTabSection(
    templatePlazaVM: TemplatePlazaVM,
    lazyListScope: LazyListScope,
    pagerState: PagerState,
    coroutineScope: CoroutineScope
) {
    if (templatePlazaVM.categoryListState.isNotEmpty()) {
        lazyListScope.item { categoryTab(templatePlazaVM.categoryListState, pagerState, coroutineScope) }
        lazyListScope.item { TabsContent(templatePlazaVM, pagerState) }
    }

    // Both lists must be empty for the blank item to be added; a non-empty firstCategoryListState
    // on its own adds no item here.
    if (
        templatePlazaVM.firstCategoryListState.isEmpty() &&
        templatePlazaVM.categoryListState.isEmpty()
    ) {
        lazyListScope.item {}
    }
}

/**
 * Tab row with a gradient underline, plus a pager bound to the same pagerState that has tabs.size
 * pages and draws nothing in them. The pager has user swiping turned off, so in this function the
 * page only moves when a tab is tapped.
 */
@Composable
fun firstCategory(
    tabs: List<CaptureCategory>,
    pagerState: PagerState,
    coroutineScope: CoroutineScope,
    onTabClickListener: (position: Int) -> Unit
) {
    // selectedTabIndex and each tab's selected flag both come from pagerState.currentPage, so the
    // highlight moves once the pager settles on the new page.
    ScrollableTabRow(
        selectedTabIndex = pagerState.currentPage, modifier = Modifier
            .zIndex(10f)
            .fillMaxWidth()
            .height(45.dp), backgroundColor = Color.White,
        edgePadding = 8.dp, indicator = {
            Box(
                modifier = Modifier
                    .pagerTabIndicatorOffset(pagerState, it)
                    .fillMaxWidth()
                    .padding(bottom = 5.dp)
            ) {
                // The visible indicator is a 22 by 2.5 dp bar centred in the slot that
                // pagerTabIndicatorOffset moves to follow the pager as it scrolls.
                Box(
                    modifier = Modifier
                        .size(width = 22.dp, height = 2.5.dp)
                        .align(Alignment.Center)
                        .clip(RoundedCornerShape(1.5.dp))
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    Color(0xFFEF3A3F),
                                    Color(0xFFFBC3C5)
                                )
                            )
                        )
                )
            }
        }, divider = {}, tabs = {
            tabs.forEachIndexed { index, captureCategory ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {
                        coroutineScope.launch {
                            // animateScrollToPage suspends until the scroll animation ends, so
                            // onTabClickListener runs only after the page has changed. If the
                            // coroutine is cancelled mid-animation, the listener is not called.
                            pagerState.animateScrollToPage(
                                index
                            )
                            onTabClickListener.invoke(index)
                        }
                    },
                    text = {
                        captureCategory.firstCategoryTabContent(pagerState, index)
                    },
                    unselectedContentColor = Color(0xFF555555)
                )
            }
        })

    // Gives the shared pagerState tabs.size pages so the tab taps above have pages to scroll to;
    // the page content lambda is empty.
    HorizontalPager(
        count = tabs.size,
        state = pagerState,
        itemSpacing = 1.dp,
        userScrollEnabled = false
    ) {

    }
}

/**
 * Plain tab row with no indicator and no divider; the selected tab is shown only by
 * selectedContentColor. A tap animates the shared pagerState to that tab's index, and TabsContent
 * then reacts to the page change.
 */
@Composable
fun categoryTab(
    tabs: List<CaptureCategory>,
    pagerState: PagerState,
    coroutineScope: CoroutineScope
) {
    ScrollableTabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier
            .zIndex(10f)
            .fillMaxWidth()
            .height(35.dp),
        backgroundColor = Color.White,
        edgePadding = 15.dp,
        indicator = {},
        divider = {},
        tabs = {
            tabs.forEachIndexed { index, captureCategory ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {
                        coroutineScope.launch {
                            pagerState.animateScrollToPage(
                                index
                            )
                        }
                    },
                    text = {
                        captureCategory.categoryTabContent()
                    }, selectedContentColor = Color(0xFFF0142D),
                    unselectedContentColor = Color(0xFF555555)
                )
            }
        }
    )
}

/**
 * Pager with one page per entry in categoryListState and user swiping turned off. Each page draws
 * templateListData in rows of two; the page index is not read, so the list the view model
 * currently holds decides what the grid shows.
 */
@Composable
fun TabsContent(templatePlazaVM: TemplatePlazaVM, pagerState: PagerState) {
    // Captured outside the pager so the click lambdas below keep a Context to pass to itemClick.
    val context = LocalContext.current
    HorizontalPager(
        count = templatePlazaVM.categoryListState.size,
        state = pagerState,
        itemSpacing = 1.dp,
        userScrollEnabled = false
    ) {
        val dataSize = templatePlazaVM.templateListData.size
        // Rounds up so an odd count still gets a last row. For example, 5 items give (5+1)/2 = 3
        // rows, and the last row holds only index 4.
        val rows = (dataSize + 1) / 2
        // Subtracts 30 dp for the 10 dp start padding, the 10 dp gap between the two cards and the
        // 10 dp end padding, then halves the rest. For example, a 1080 px screen at 3x density
        // gives (1080 - 90) / 2 = 495 px per card. The value is treated as pixels, since px2dp
        // converts it back to dp.
        val cardImgWidth = (Config.screenWidth - 30.dp.toPx()) / 2
        val imgWidth = DesityUtil.px2dp(LocalContext.current, cardImgWidth).dp
        // Height is the width divided by 0.744, so a 495 px card is about 665 px tall.
        val imgHeight = DesityUtil.px2dp(LocalContext.current, cardImgWidth / 0.744f).dp
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // An empty list shows EmptyView in place of the grid on every page.
            if (dataSize > 0) {
                for (i in 0 until rows) {
                    Spacer(Modifier.height(10.dp))
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(start = 10.dp, end = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Simplifies to 2 * i, so row 0 shows indices 0 and 1 and row 2 shows 4
                        // and 5.
                        val firstIndex = ((i + 1) * 2) - 2
                        val secondIndex = firstIndex + 1
                        TemplateItemContent(
                            imgWidth,
                            imgHeight,
                            templatePlazaVM.templateListData[firstIndex],
                        ) {
                            // Passes the index rather than the item the callback receives;
                            // itemClick uses it to position the player within the full list.
                            itemClick(templatePlazaVM, context, firstIndex)
                        }
                        Spacer(Modifier.width(10.dp))
                        // Guards the odd last row. With 5 items, row 2 has secondIndex 5, which is
                        // not below 5, so the second slot stays empty.
                        if (secondIndex < dataSize) {
                            TemplateItemContent(
                                imgWidth,
                                imgHeight,
                                templatePlazaVM.templateListData[secondIndex]
                            ) {
                                itemClick(templatePlazaVM, context, secondIndex)
                            }
                        }
                    }
                }
                // Leaves 50 dp of empty space after the last row.
                Spacer(Modifier.height(50.dp))
            } else {
                EmptyView()
            }
        }
    }
    // Keyed on pagerState, so the collector is started once and restarted only if a different
    // PagerState is passed in. snapshotFlow emits the current page when collection starts and
    // again on each later change, so onPageChanged also receives the initial page.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collectIndexed { _, page ->
            templatePlazaVM.onPageChanged(page)
        }
    }
}

/**
 * Opens SlidePlayFragment at curIndex over a snapshot of the current template list. The result is
 * delivered while the activity's lifecycle allows it, through lifecycleNor.
 */
fun itemClick(
    templatePlazaVM: TemplatePlazaVM,
    context: Context,
    curIndex: Int
) {
    // A new ArrayList holding the same elements, so later changes to the view model's list do not
    // change the list handed to the player.
    val newDataList = ArrayList<CaptureListResp>()
    newDataList.addAll(templatePlazaVM.templateListData)
    val start =
        SlidePlayFragment.start(
            context.requireActivity,
            curIndex,
            templatePlazaVM.reqCapture,
            newDataList
        )
    // The subscriber runs only when the result carries data. A missing "ID" extra gives -1, and
    // that -1 is still passed to updateItem.
    start.lifecycleNor(
        context.requireActivity.lifecycle
    ).subscribe {
        it.data?.let { data ->
            val id = data.getLongExtra("ID", -1L)
            // 需要更新
            templatePlazaVM.scrollTop = false
            // scrollTop is cleared before updateItem is called.
            templatePlazaVM.updateItem(id)
        }
    }
}

/**
 * One template card: the cover image with overlays stacked on it, then the name, then two bordered
 * labels. Box draws its children in order, so the followed overlay covers the image, the hot badge
 * and stats strip cover that overlay, and the high-play banner is drawn last. When both are shown,
 * the banner sits over the bottom of the stats strip.
 */
@Composable
fun TemplateItemContent(
    imgWidth: Dp,
    imgHeight: Dp,
    captureListResp: CaptureListResp,
    onItemClick: (CaptureListResp) -> Unit
) {
    Column(
        modifier = Modifier
            .width(imgWidth)
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A tap anywhere on the cover area calls onItemClick with this item, except on the banner
        // text, which has its own click handler.
        Box(
            modifier = Modifier
                .width(imgWidth)
                .wrapContentHeight()
                .background(Color.Transparent)
                .clip(RoundedCornerShape(4.dp))
                .noRippleClick {
                    onItemClick.invoke(captureListResp)
                }) {
            // ContentScale.Crop fills the fixed imgWidth by imgHeight box, so covers with other
            // aspect ratios are cropped rather than letterboxed.
            AsyncImage(
                model = ImageProxy.makeHttpUrl(captureListResp.demoCoverUrl),
                contentDescription = null,
                Modifier
                    .size(imgWidth, imgHeight)
                    .clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop
            )
            // Sized the same as the image so its tint and play icon cover the whole cover.
            followedState(captureListResp.followed.isTrue(), imgWidth, imgHeight)
            // This flag controls both the badge at the top-left and the stats strip at the bottom;
            // without it, neither is drawn.
            if (captureListResp.demoHotSwitch.isTrue()) {
                Row(
                    modifier = Modifier
                        .background(
                            brush = Brush.horizontalGradient(listOf(Color(0xFFFD6767), Color(0xFFFF174F))),
                            shape = RoundedCornerShape(
                                topStart = 4.dp,
                                topEnd = 0.dp,
                                bottomEnd = 9.dp,
                                bottomStart = 0.dp
                            )
                        )
                        .padding(start = 7.dp, end = 10.dp, top = 3.dp, bottom = 3.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A null demoHotName leaves the badge with the icon and no text.
                    Image(painter = R.drawable.ic_dy_hot.composePaint(), contentDescription = "")
                    Text(
                        text = captureListResp.demoHotName ?: "",
                        modifier = Modifier.padding(start = 3.dp),
                        color = Color.White,
                        fontSize = 10.sp
                    )
                }
                // Three counts joined by dimmer separators, each a label plus the count formatted
                // by autoIndent. All of it is shown on one ellipsized line over a
                // transparent-to-dark vertical gradient.
                buildAnnotatedString {
                    withStyle(
                        text = "使用量" + captureListResp.usedCount.autoIndent(), style = SpanStyle(
                            color = Color.White,
                            fontSize = 10.sp
                        )
                    )
                    withStyle(
                        text = " | ", style = SpanStyle(
                            color = "#99ffffff".composeColor(),
                            fontSize = 10.sp
                        )
                    )
                    withStyle(
                        text = "赞" + captureListResp.demoLikeNum.autoIndent(),
                        style = SpanStyle(
                            color = Color.White,
                            fontSize = 10.sp
                        )
                    )
                    withStyle(
                        text = " | ", style = SpanStyle(
                            color = "#99ffffff".composeColor(),
                            fontSize = 10.sp
                        )
                    )
                    withStyle(
                        text = "播放" + captureListResp.demoPlayNum.autoIndent(),
                        style = SpanStyle(
                            color = Color.White,
                            fontSize = 10.sp
                        )
                    )
                }.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomEnd)
                            .height(30.dp)
                            .background(
                                brush = Brush.verticalGradient(
                                    listOf(
                                        "#00000000",
                                        "#cc000000"
                                    ).map { it.composeColor() }),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(start = 5.dp, top = 10.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            // The 28 dp banner is aligned to the bottom of the cover box; tapping its text calls
            // highPlayRepeatClick instead of opening the player.
            if (captureListResp.isHighPlayVol.isTrue()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(28.dp)
                        .background(
                            "#ff8638".composeColor()
                        )
                        .align(
                            Alignment.BottomCenter
                        )
                ) {
                    Text(
                        text = "高播放可重复跟拍>",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .noRippleClick {
                                highPlayRepeatClick()
                            },
                        color = R.color.white.composeColor(),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        Spacer(Modifier.height(7.dp))
        // The name is cut to a single line with an ellipsis, at the card's width.
        Text(
            text = captureListResp.name,
            Modifier.fillMaxWidth(),
            color = R.color.black.composeColor(),
            fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1
        )
        Spacer(Modifier.height(7.dp))
        Row(
            modifier = Modifier
                .width(imgWidth)
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A null type is shown as an empty string before maxLength is applied.
            Text(
                text = captureListResp.type.orEmpty().maxLength(6, false),
                modifier = Modifier
                    .wrapContentSize()
                    .border(
                        BorderStroke(0.5.dp, R.color.spec_stroke.composeColor()),
                        RoundedCornerShape(2.dp)
                    )
                    .padding(start = 3.dp, top = 1.dp, end = 3.dp, bottom = 1.dp),
                color = R.color.label_color.composeColor(),
                fontSize = 10.sp,
            )
            Spacer(Modifier.width(5.dp))
            Text(
                text = captureListResp.sourceName(),
                modifier = Modifier
                    .wrapContentSize()
                    .border(
                        BorderStroke(0.5.dp, R.color.spec_stroke.composeColor()),
                        RoundedCornerShape(2.dp)
                    )
                    .padding(start = 3.dp, top = 1.dp, end = 3.dp, bottom = 1.dp),
                color = R.color.label_color.composeColor(),
                fontSize = 10.sp
            )
        }
        Spacer(Modifier.height(7.dp))
    }
}

/**
 * Overlay the size of the cover image. The play icon is always drawn in the centre. When
 * isFollowed is true, the area is tinted with a translucent dark colour and a short caption
 * appears under the icon; otherwise the background stays transparent and only the icon is shown.
 */
@Composable
fun followedState(isFollowed: Boolean, imgWidth: Dp, imgHeight: Dp) {
    Column(
        modifier = Modifier
            .width(imgWidth)
            .height(imgHeight)
            .background(if (isFollowed) "#4c000000".composeColor() else Color.Transparent),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(id = R.mipmap.ic_play_white), contentDescription = "", modifier = Modifier.size(35.dp, 35.dp))
        if (isFollowed) {
            Spacer(Modifier
                .height(5.dp)
                .wrapContentWidth())
            Text(text = "已跟拍", color = Color.White, fontSize = 14.sp)
        }
    }
}
