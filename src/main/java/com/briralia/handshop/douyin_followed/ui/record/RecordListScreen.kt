/*
 * Renders a paged list of video records with a side drawer for filtering, driven by a view model
 * whose uiState flow is collected as Compose state. RecordListScreen starts the view model's
 * observation once, then hands the same view model, scaffold state and coroutine scope to the top
 * bar, drawer and content composables, so every part reads one shared state. RecordList turns a
 * numeric loading code into refresh and load-more flags for the swipe-refresh container, and lays
 * the records out in a lazy column. RecordItem draws one record card. FilterContent draws the
 * filter panel from the current uiState and reports each change through callbacks, using
 * FilterItem for every selectable chip, so the caller owns all filter state.
 */
package com.briralia.handshop.douyin_followed.ui.record

import android.text.TextUtils
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.GradientButton
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.component.VerticalGrid
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.douyin_followed.entity.CaptureStaff
import com.briralia.handshop.douyin_followed.entity.FollowedRecordResp
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.modle.autoIndentCompose
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * The default argument obtains a view model scoped to the current ViewModelStoreOwner, so
 * recompositions reuse one instance; showBack is only forwarded to the top bar.
 */
@Composable
fun RecordListScreen(vm: RecordListVM = viewModel(), showBack: Boolean = true) {
    // collectAsState tracks the flow's latest value, so each new uiState emission recomposes this
    // function and every child that receives uiState or its sort menu.
    val uiState by vm.uiState.collectAsState()
    val context = LocalContext.current
    // The sort component state is remembered from the current sort menu list and is passed to the
    // content, not to the drawer.
    val sortState = rememberSortComponentState(uiState.sortMenuList)
    val scaffoldState = rememberScaffoldState()
    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so the call runs once when the screen enters composition and its coroutine is
    // cancelled when the screen leaves; recomposition does not restart it.
    LaunchedEffect(Unit) {
        vm.observerUiState()
    }

    Column(
        Modifier.fillMaxSize()
    ) {


        // Providing Rtl makes the Scaffold treat the right edge as its start, so the drawer slides
        // in from the right; composables inside inherit this direction unless they provide their
        // own.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            // The drawer and the content both receive the same scaffold state and coroutine scope,
            // so they work on one drawer state.
            Scaffold(
                scaffoldState = scaffoldState,
                topBar = {    //标题栏
                    RecordListTopBar(showBack,vm,context)
                },
                drawerContent = { //抽屉内容
                    RecordListDrawer(uiState, vm,scaffoldState,context,coroutineScope)
                },
                content = { //内容
                    RecordListContent(
                        viewModel = vm,
                        sortState = sortState,
                        coroutine = coroutineScope,
                        context = context,
                        scaffoldState = scaffoldState
                    )
                })
        }


    }


}

/**
 * Stateless list: the caller owns the items, the loading code and every action, and the only state
 * kept here is the swipe-refresh state.
 */
@Composable
fun RecordList(
    list: SnapshotStateList<FollowedRecordResp>,
    loadingLiveData: State<Int>,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onPublicDomainClue: (FollowedRecordResp) -> Unit,
    isSingleShop:Boolean,
    onItemClick: (Int, FollowedRecordResp) -> Unit
) {

    // Remembered across recompositions, so a flag set below persists until a later code overrides
    // it.
    val state = rememberSmartSwipeRefreshState()
    // Map the loading state code onto the refresh / load-more flags
    when (loadingLiveData.value) {
        // Reading value subscribes this composable to the loading state, so the mapping reruns on
        // each change. Code 2 ends a refresh successfully and 5 fails it; 3 and 6 end a load-more
        // with success or error; 4 ends a refresh and marks that no further pages remain; 0 resets
        // both flags to idle. Any other value, such as 1, leaves the flags as they were.
        2 -> state.setRefreshFlag(SmartSwipeStateFlag.SUCCESS)
        5 -> state.setRefreshFlag(SmartSwipeStateFlag.ERROR)
        3 -> state.setLoadMoreFlag(SmartSwipeStateFlag.SUCCESS)
        4 -> {
            state.setRefreshFlag(SmartSwipeStateFlag.SUCCESS)
            state.setLoadMoreFlag(SmartSwipeStateFlag.NO_MORE_DATA)
        }
        6 -> state.setLoadMoreFlag(SmartSwipeStateFlag.ERROR)
        0 -> {
            state.setRefreshFlag(SmartSwipeStateFlag.IDLE)
            state.setLoadMoreFlag(SmartSwipeStateFlag.IDLE)
        }
    }
    SmartSwipeRefresh(
        modifier = Modifier.fillMaxSize(),
        onRefresh = onRefresh,
        onLoadMore = onLoadMore,
        state = state
    ) {
        // Items come from RecordListLazyScope, built from the same list and callbacks; because the
        // list is a SnapshotStateList, changing its contents updates the column.
        LazyColumn(
            Modifier.fillMaxSize(),
            content = RecordListLazyScope(list, isSingleShop, onPublicDomainClue, onItemClick)
        )
    }
}

//单个cell
@Composable
fun RecordItem(item: FollowedRecordResp,isSingleShop:Boolean,onPublicDomainClue: (FollowedRecordResp) -> Unit,onClick: () -> Unit) {

    // The first padding sits outside the white background, leaving a 10dp uncoloured gap above
    // each card; the second padding spaces the content inside the white area.
    Column(
        modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxWidth()
            .background(Color.White)
            .padding(15.dp)
    ) {
        // The header with the org avatar and name appears only when isSingleShop is false; a null
        // bossOrgName renders as an empty string.
        if (!isSingleShop){
            Row() {
                Image(
                    rememberGlidePainter(item.bossOrgAvatar,25.dp,25.dp),
                    "",
                    modifier = Modifier
                        .size(17.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )

                Text(text = "${item.bossOrgName?:""}",
                    modifier = Modifier.padding(start = 4.dp,end = 4.dp),
                    color = composeColor(R.color.grey_555555),
                    fontSize = 10.sp)

            }
        }
        Spacer(modifier = androidx.compose.ui.Modifier.height(12.dp))
        // Only this middle row triggers onClick; the header above and the stats row below sit
        // outside it, and the stats row has its own clue handler.
        Row(modifier = Modifier.fillMaxWidth().noRippleClick (onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
            // Box stacks children in order, so the play icon is drawn centred on top of the cover;
            // the grey background shows wherever the cover image has not been drawn.
            Box(){
                AsyncImage(
                    model = item.coverUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(80.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color.Gray),
                    contentScale = ContentScale.Crop
                )

                Image(painter = composePaint(id = R.drawable.img_store_release_play),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(25.dp), contentScale = ContentScale.Inside)
            }



            // weight(1f) gives this column all the width left after the 80dp cover and the arrow,
            // so long template and publisher names are cut to one line instead of pushing the
            // arrow off the row.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp)
            ) {
                Text(text = "${item.templateName?:""}", color = composeColor(R.color.black_222222), fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1)
                Text(text = "发布人：${item.orgName}",
                    modifier = Modifier.padding(top = 4.dp),
                    color = composeColor(R.color.grey_666666),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1)

                // A non-null finishTime marks a video still being composed: this status line
                // appears and the time line below shows the expected finish time; otherwise only
                // the time line shows, using updateTime.
                if (item.finishTime != null) {
                    Text(
                        text = "视频状态：合成中",
                        modifier = Modifier.padding(top = 4.dp),
                        color = composeColor(R.color.grey_666666),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // Both branches format with "yyyy-MM-dd HH:mm"; only the label and the source
                // field change with finishTime.
                Text(
                    text = if (item.finishTime != null) {
                        "预计合成时间：${item.finishTime?.formatDateTime("yyyy-MM-dd HH:mm")}"
                    } else {
                        "跟拍时间：${item.updateTime?.formatDateTime("yyyy-MM-dd HH:mm")}"
                    },
                    modifier = Modifier.padding(top = 4.dp),
                    color = composeColor(R.color.grey_666666),
                    fontSize = 12.sp
                )

                // 添加高播放提示
                if (item.isHighPlayVol.isTrue() && !item.sendStatus.isTrue()) {
                    // The hint appears only when isHighPlayVol passes isTrue and sendStatus does
                    // not, and the underlined text itself is the tap target.
                    Text(
                        text = "同模板最新作品高播放，当前作品可发布 >",
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .noRippleClick { highPlayClick() },
                        color = Color(0xFFED6618),
                        fontSize = 12.sp,
                        textDecoration = TextDecoration.Underline
                    )
                }


                // 抖音号信息
                if (!TextUtils.isEmpty(item.userName)) {
                    // SpannableText mixes plain strings with an inline composable, placing the
                    // round avatar between the label and the user name on one line.
                    SpannableText(
                        text = arrayListOf<Any>(
                            "抖音号：", MInlineTextContent {
                                AsyncImage(
                                    model = item.dyAvatar,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(17.dp)
                                        .clip(RoundedCornerShape(9.dp)),
                                    contentScale = ContentScale.Crop
                                )
                            }, " ${item.userName}"
                        ),
                        modifier = Modifier.padding(top = 4.dp),
                        color = composeColor(R.color.grey_666666),
                        fontSize = 12.sp
                    )
                } else {
                    // An empty Text still measures one 12sp line plus its 4dp padding, so records
                    // without a user name keep the same card height as those with one.
                    Text(
                        text = "",
                        modifier = Modifier.padding(top = 4.dp),
                        fontSize = 12.sp
                    )
                }


            }

            // The arrow keeps its intrinsic size and sits after the weighted column, so it stays
            // at the row's end.
            Image(painter =  composePaint(id = R.drawable.ic_right_arrow_15x27), contentDescription = null, modifier = Modifier)
        }
        // The statistics row appears only when sendStatus equals 2, the same value the filter's
        // published chip selects.
        if (item.sendStatus==2) {
            HorizontalDivider(
                modifier = Modifier
                    .padding(top = 17.dp, bottom = 13.5.dp)
                    .then(horizontalDividerModifier)
            )
            // SpaceBetween with 26dp side padding spreads the four stat columns across the card
            // with equal gaps between them.
            Row(
                Modifier
                    .padding(start = 26.dp, end = 26.dp, bottom = 2.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = item.playNum.autoIndentCompose(mIndentSp = 19.sp,maxSp = 12.sp),
                        color = composeColor(R.color.black_222222),
                        fontSize = 19.sp
                    )
                    Text(text = "播放", color = composeColor(R.color.grey_555555), fontSize = 12.sp)
                }

                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = item.likeNum.autoIndentCompose(mIndentSp = 19.sp,maxSp = 12.sp),
                        color = composeColor(R.color.black_222222),
                        fontSize = 19.sp
                    )
                    Text(text = "点赞", color = composeColor(R.color.grey_555555), fontSize = 12.sp)
                }

                // Only this column is clickable; it shows commentNum and passes this record to
                // onPublicDomainClue.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.noRippleClick {
                        onPublicDomainClue(item)
                    }) {
                    Text(
                        text = item.commentNum.autoIndentCompose(mIndentSp = 19.sp,maxSp = 12.sp),
                        color = composeColor(R.color.black_222222),
                        fontSize = 19.sp
                    )
                    Text(text = "线索", color = composeColor(R.color.grey_555555), fontSize = 12.sp)
                }

                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = item.shareNum.autoIndentCompose(mIndentSp = 19.sp,maxSp = 12.sp),
                        color = composeColor(R.color.black_222222),
                        fontSize = 19.sp
                    )
                    Text(text = "分享", color = composeColor(R.color.grey_555555), fontSize = 12.sp)
                }

            }
        }

    }

}


/**
 * Holds no state of its own: every chip reads uiState or selectStaffList, and taps go to
 * callbacks, which must update that state for the new selection to show.
 */
@Composable
fun FilterContent(uiState: RecordListUiState,
                  staffList: List<CaptureStaff>,
                  selectStaffList: List<Long>,
                  onSelectStartDate: () -> Unit,
                  onSelectEndDate: () -> Unit,
                  onStaffCheckedChanged: (Int, Boolean, CaptureStaff) -> Unit,
                  onSendStatusChanged: (Int?) -> Unit,
                  onReset: () -> Unit,
                  onFilterChanged: (RecordListUiState) -> Unit) {
    // The inner column takes weight(1f), so only the filter options scroll while the divider and
    // buttons stay pinned at the bottom of the padded panel.
    Column(modifier = Modifier.fillMaxSize().padding(top = 86.dp, bottom = 36.dp)) {
        // ===== 滚动区域 =====
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            Text(
                text = "时间",
                modifier = Modifier.padding(start = 15.dp),
                fontSize = 14.sp,
                color = composeColor(R.color.black_222222)
            )
            Row(
                modifier = Modifier
                    .padding(start = 15.dp, end = 15.dp, top = 15.dp)
                    .fillMaxWidth()
            ) {
                // 开始时间
                val start = if (DataUtil.isZero(uiState.startTime)) {
                    "开始时间"
                } else {
                    // When DataUtil.isZero accepts startTime the chip shows a placeholder label,
                    // otherwise the date as yyyy-MM-dd; the end-time chip below follows the same
                    // rule with endTime.
                    uiState.startTime.formatDateTime("yyyy-MM-dd")
                }
                FilterItem(
                    modifier = Modifier.weight(1f),
                    text = start,
                    onClick = onSelectStartDate
                )

                // 结束时间
                val end = if (DataUtil.isZero(uiState.endTime)) {
                    "结束时间"
                } else {
                    uiState.endTime.formatDateTime("yyyy-MM-dd")
                }
                FilterItem(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .weight(1f),
                    text = end,
                    onClick = onSelectEndDate
                )
            }

            // 发布人（非员工）
            if (!AccountHelper.isFromStaff()) {
                // The publisher section is drawn only when AccountHelper.isFromStaff returns
                // false, so other accounts never see or change the staff selection.
                Text(
                    text = "发布人",
                    modifier = Modifier.padding(start = 15.dp, top = 30.dp),
                    fontSize = 14.sp,
                    color = composeColor(R.color.black_222222),
                )

                // Staff chips are laid out three per row with 10dp gaps. Each chip is selected
                // when its staffOrgId appears in selectStaffList, and a tap reports the index,
                // that current selection and the staff entry, so the caller decides whether to add
                // or remove it. Example: with selected ids [7], the staff with id 7 shows selected
                // and a tap sends (index, true, staff).
                VerticalGrid(
                    Modifier
                        .padding(start = 15.dp, end = 15.dp, top = 15.dp)
                        .fillMaxWidth(),
                    data = staffList,
                    spanCount = 3,
                    horizontalSpace = { Spacer(Modifier.width(10.dp)) },
                    verticalSpace = { Spacer(Modifier.height(10.dp)) }
                ) { index, item ->
                    val isSelected = selectStaffList.any { it == item.staffOrgId }

                    FilterItem(
                        modifier = Modifier.fillMaxWidth(),
                        text = item.orgName ?: "",
                        isSelected = isSelected,
                        onClick = {
                            onStaffCheckedChanged(index, isSelected, item)
                        }
                    )
                }
            }

            // 是否发布
            Text(
                text = "是否发布",
                modifier = Modifier.padding(start = 15.dp, top = 30.dp),
                fontSize = 14.sp,
                color = composeColor(R.color.black_222222),
            )

            // null selects all, 2 published and 1 unpublished; at most one chip shows selected,
            // and any other sendStatus value selects none.
            Row(
                modifier = Modifier
                    .padding(start = 15.dp, end = 15.dp, top = 15.dp)
                    .fillMaxWidth()
            ) {
                FilterItem(
                    modifier = Modifier.weight(1f),
                    text = "全部",
                    isSelected = uiState.sendStatus == null,
                    onClick = { onSendStatusChanged(null) }
                )
                FilterItem(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .weight(1f),
                    text = "已发布",
                    isSelected = uiState.sendStatus == 2,
                    onClick = { onSendStatusChanged(2) }
                )
                FilterItem(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .weight(1f),
                    text = "未发布",
                    isSelected = uiState.sendStatus == 1,
                    onClick = { onSendStatusChanged(1) }
                )
            }
        }

        // ===== 底部固定按钮 =====
        HorizontalDivider()
        Row(
            modifier = Modifier
                .padding(start = 15.dp, end = 15.dp, top = 13.dp)
                .fillMaxWidth()
        ) {
            // Reset only invokes onReset; clearing the fields is left to the caller.
            OutlinedButton(
                onClick = onReset,
                modifier = Modifier
                    .weight(1f)
                    .height(40.dp),
                shape = RoundedCornerShape(20.dp),
                border = BorderStroke(0.7.dp, composeColor(R.color.gray_cccccc))
            ) {
                Text(text = "重置", color = Color(0xFF222222), fontSize = 14.sp)
            }

            // Confirm passes the uiState this composable received, so it applies whatever the
            // callbacks above have already written into that state rather than a separate draft.
            GradientButton(
                text = "确定",
                modifier = Modifier
                    .padding(start = 15.dp)
                    .weight(1f)
                    .height(40.dp),
                colors = arrayListOf(composeColor("#F23F44"), composeColor("#FC6B3F")),
                shape = RoundedCornerShape(20.dp),
                textColor = Color.White,
                onClick = { onFilterChanged(uiState) }
            )
        }
    }
}

/**
 * One chip of the filter panel; the caller supplies its size and position through modifier.
 */
@Composable
fun FilterItem(
    modifier: Modifier = Modifier,
    text: String,
    isSelected: Boolean = false,
    onClick: () -> Unit
) {
    // Selected chips get red text and border on a pale red fill; unselected chips use one colour
    // for border and fill, so the border blends in and the chip reads as flat.
    val (textColor, borderColor, bgColor) = if (isSelected) {
        Triple(composeColor(R.color.red_f0142d), composeColor(R.color.red_f0142d), composeColor("#FFF5F5"))
    } else {
        Triple(composeColor(R.color.black_222222), composeColor("#F4F6F9"), composeColor("#F4F6F9"))
    }
    // Minimum 32dp height and 95dp width keep short labels at a uniform chip size, while a weight
    // or fillMaxWidth from the caller can still widen it.
    Box(
        modifier = modifier
            .heightIn(min = 32.dp)
            .widthIn(min = 95.dp)
            .border(0.7.dp, borderColor, RoundedCornerShape(16.dp))
            .background(bgColor, RoundedCornerShape(16.dp))
            .noRippleClick(onClick = onClick)
    ) {
        // Limited to one line with ellipsis, so a long label is cut instead of making the chip
        // taller.
        Text(
            text = text,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 15.dp, vertical = 3.dp),
            fontSize = 12.sp,
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
