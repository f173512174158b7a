package com.briralia.handshop.template_plaza

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garbevik.composedemo.ui.follow.MyRefreshFooter
import com.garbevik.composedemo.ui.follow.MyRefreshHeader
import com.garbevik.composedemo.ui.follow.SmartSwipeRefreshState
import com.google.accompanist.pager.PagerState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.douyin_followed.entity.PlanListReq
import com.briralia.handshop.template_plaza.section.FilterContent
import com.briralia.handshop.template_plaza.section.TemplateTabSection
import com.briralia.handshop.template_plaza.section.firstCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The sort tabs of the template plaza; [type] is what the sort callback compares. */
enum class SortType(val type: Int, val value: String) {
    ALL(0, "全部"),
    LIKE(1, "点赞量"),
    DOSAGE(2, "使用量"),
    PlAY(3, "播放量"),
}

/** The direction of a sort ([way] is sent as the order field; null: not sorted). */
enum class SortWay(val way: Int?, val value: String) {
    NO(null, ""),
    DESC(1, " ↓"),
    ASC(2, " ↑"),
}

/**
 * One tab per sort type. A tap on another type picks it from high to low; a second tap on the
 * picked type turns its order round. "All" carries no order.
 */
fun LazyListScope.sortTabItems(
    tabList: List<SortType>,
    defType: Int,
    defSortWay: SortWay,
    onValueChange: (Int, SortWay) -> Unit,
) {
    items(tabList) { sortType ->
        val picked = sortType.type == defType
        Text(
            text = sortType.value + if (picked) defSortWay.value else "",
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .noRippleClick {
                    val way = when {
                        sortType == SortType.ALL -> SortWay.NO
                        picked && defSortWay == SortWay.DESC -> SortWay.ASC
                        else -> SortWay.DESC
                    }
                    onValueChange(sortType.type, way)
                },
            color = if (picked) Color(0xFFF0142D) else Color(0xFF555555),
            fontSize = 14.sp,
        )
    }
}

/**
 * The plaza: the filter drawer (whether shot, source) over the top tips (outside the main tabs, to a
 * first headquarters not signed in as staff),
 * the sort row and the template list.
 */
@Composable
fun TemplatePlazaFra.setContentViewSection(
    isNotTabMode: Boolean,
    uiState: PlanListReq,
    scaffoldState: ScaffoldState,
    coroutineScope: CoroutineScope,
    tabRowPagerState: PagerState,
    tabRowPagerScope: CoroutineScope,
) {
    Scaffold(
        scaffoldState = scaffoldState,
        drawerContent = {
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                FilterContent(
                    uiState = uiState,
                    onPlanStatusChanged = { status ->
                        templatePlazaVM.filter(uiState.copy(isFollowCapture = status?.let { listOf(it) }))
                    },
                    onSourceChanged = { source -> templatePlazaVM.filter(uiState.copy(source = source)) },
                    onReset = { templatePlazaVM.filter(uiState.copy(isFollowCapture = null, source = null)) },
                    onFilterChanged = { req ->
                        templatePlazaVM.refresh(req, templatePlazaVM.reqCapture) {
                            coroutineScope.launch { scaffoldState.drawerState.close() }
                        }
                    },
                )
            }
        },
    ) { padding ->
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Column(
                Modifier
                    .padding(padding)
                    .fillMaxSize()
            ) {
                if (isNotTabMode && AccountHelper.getUser().isFirstHeadquarters() && !AccountHelper.isFromStaff()) topTips()
                tabRow(tabRowPagerState, tabRowPagerScope) {
                    coroutineScope.launch { scaffoldState.drawerState.open() }
                }
                ListViewContent(tabRowPagerState, tabRowPagerScope)
            }
        }
    }
}

@Composable
fun listHeader(state: SmartSwipeRefreshState) =
    MyRefreshHeader(state.refreshFlag, true, Modifier.fillMaxWidth().height(60.dp))

@Composable
fun listFooter(state: SmartSwipeRefreshState) =
    MyRefreshFooter(state.loadMoreFlag, true, Modifier.fillMaxWidth().height(50.dp))

/**
 * The list: the shop categories as tabs (a pick shows its labels as the tabs below) and the
 * labels' templates.
 */
@Composable
fun listContent(
    lazyListState: LazyListState,
    fra: TemplatePlazaFra,
    pagerState: PagerState,
    coroutineScope: CoroutineScope,
    firstPagerState: PagerState,
) {
    val vm = fra.templatePlazaVM
    LazyColumn(
        state = lazyListState,
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White)
    ) {
        if (vm.firstCategoryListState.isNotEmpty()) {
            item {
                firstCategory(vm.firstCategoryListState, firstPagerState, coroutineScope) { position ->
                    vm.onFirstCategoryPicked(position)
                    refreshTabRowPager(coroutineScope, fra, pagerState)
                }
            }
        }
        TemplateTabSection(vm, this, pagerState, coroutineScope)
    }
}

/** After a new sort or category the label tabs start again at the first one. */
fun refreshTabRowPager(coroutineScope: CoroutineScope, fra: TemplatePlazaFra, pagerState: PagerState) {
    fra.hideLoading()
    coroutineScope.launch { if (pagerState.pageCount > 0) pagerState.scrollToPage(0) }
}

suspend fun listviewContentScrollToFirst(lazyListState: LazyListState) = lazyListState.scrollToItem(0)

suspend fun refreshListviewContentThirdTabScrollToFirst(firstPagerState: PagerState) {
    if (firstPagerState.pageCount > 0) firstPagerState.scrollToPage(0)
}
