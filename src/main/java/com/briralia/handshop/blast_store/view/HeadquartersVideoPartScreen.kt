/*
 * Shows a pull-to-refresh, three-column grid of video parts, each with a selection badge, above a
 * bottom bar with select-all and confirm-add controls, and a placeholder when the list is empty.
 * All data comes from HeadquartersVideoPartUiState. The refreshState LiveData sets the swipe
 * header and footer flags, videoPartList fills the grid, selectVideoPartList marks chosen items
 * and gives the button count, and selectAllCheckBoxState picks the select-all icon. The screen
 * keeps no selection of its own: taps go out through callbacks, and the picture changes only once
 * the caller updates uiState.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

@Composable
fun HeadquartersVideoPartScreen(
    uiState: HeadquartersVideoPartUiState,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onItemCheckChanged: (item: Int, isChecked: Boolean) -> Unit,
    onPlayVideo: (position: Int) -> Unit,
    onSelectAll: (isCheck: Boolean) -> Unit,
    materialType: Int = 1,
    onConfirmAdd: () -> Unit,
) {
    //分先智能刷新状态管理
    val state = rememberSmartSwipeRefreshState()
    //监听是否刷新完成
    when (uiState.refreshState.observeAsState(0).value) {
        // Zero is also the initial value before the LiveData emits, so both flags start IDLE. Any
        // value not handled here, such as 1, leaves both flags as they were.
        0 -> {
            //初次加载 重置状态
            state.refreshFlag = SmartSwipeStateFlag.IDLE
            state.loadMoreFlag = SmartSwipeStateFlag.IDLE
        }

        2 -> {
            state.refreshFlag = SmartSwipeStateFlag.SUCCESS
        }

        3 -> {
            state.loadMoreFlag = SmartSwipeStateFlag.SUCCESS
        }

        // A single emission of 4 ends the refresh successfully and also sets the footer to
        // NO_MORE_DATA.
        4 -> {
            state.refreshFlag = SmartSwipeStateFlag.SUCCESS
            state.loadMoreFlag = SmartSwipeStateFlag.NO_MORE_DATA
        }

        // Errors are split by source: 5 marks a failed refresh and 6 a failed load-more.
        5 -> {
            state.refreshFlag = SmartSwipeStateFlag.ERROR
        }

        6 -> {
            state.loadMoreFlag = SmartSwipeStateFlag.ERROR
        }

        else -> {}
    }

    Column(
        modifier = Modifier
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weight gives the refresh area all the height the bottom Row does not use, so the bar
        // stays at the bottom.
        SmartSwipeRefresh(
            modifier = Modifier.weight(1f),
            onRefresh = { onRefresh() },
            onLoadMore = { onLoadMore() },
            state = state,
        ) {
            // With an empty list, tapping the placeholder calls onRefresh, so a retry does not
            // need a swipe.
            if (uiState.videoPartList.isEmpty()) {
                EmptyView(onClick = onRefresh)
            } else {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                ) {
                    // The index passed to onPlayVideo and onItemCheckChanged is the item's
                    // position in videoPartList.
                    itemsIndexed(uiState.videoPartList) { index, item ->
                        Box {
                            // Keying remember on onPlayVideo and index reuses the same click
                            // lambda across recompositions while both stay unchanged.
                            VideoPartItem(
                                videoData = item,
                                materialType = materialType,
                                onClick = remember(onPlayVideo, index) { { onPlayVideo(index) } }
                            )
                            //当前是否已选中
                            var isSelected = uiState.selectVideoPartList.contains(item)
                            // The order of branches matters: an already-added item shows the
                            // disabled icon even if it is also in selectVideoPartList.
                            Image(
                                painter = when {
                                    item.isAdd.isTrue() -> composePaint(R.drawable.ic_disable_add)
                                    isSelected -> composePaint(R.drawable.ic_selected)
                                    else -> composePaint(R.drawable.fx_weixuan)
                                },
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(5.dp)
                                    .width(23.dp)
                                    .height(23.dp)
                                    .noRippleClick {
                                        // isSelected is a plain local, not Compose state. Flipping
                                        // it only works out the value to report. For an item not
                                        // in the list, false becomes true and the call is (index,
                                        // true). The badge redraws only after the caller changes
                                        // selectVideoPartList.
                                        isSelected = !isSelected
                                        onItemCheckChanged(index, isSelected)
                                    }
                            )
                            // Already-added items also get a white label in the bottom-left
                            // corner.
                            if (item.isAdd.isTrue()) {
                                Text(
                                    text = "添加过",
                                    modifier = Modifier
                                        .align(Alignment.BottomStart)
                                        .padding(start = 9.dp, bottom = 5.dp),
                                    fontSize = 12.sp,
                                    color = Color.White
                                )
                            }
                        }
                    }
                }
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(start = 15.dp, top = 15.dp, end = 15.dp, bottom = 30.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = composePaint(
                    if (uiState.selectAllCheckBoxState.value)
                        R.drawable.ic_check_true1
                    else
                        R.drawable.ic_check_false1
                ),
                contentDescription = null,
                modifier = Modifier.noRippleClick {
                    // The caller gets the inverse of the current state, so true leads to
                    // onSelectAll(false). The label below sends the same value, which makes icon
                    // and text one tap target.
                    onSelectAll(!uiState.selectAllCheckBoxState.value)
                }
            )
            Text(
                text = "全选",
                modifier = Modifier
                    .noRippleClick {
                        onSelectAll(!uiState.selectAllCheckBoxState.value)
                    }
                    .padding(start = 5.dp),
                color = composeColor(R.color.grey_888888),
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.weight(1f))
            // The 19 dp corner radius is half the 38 dp height, so the gradient button has fully
            // round ends.
            Box(
                modifier = Modifier
                    .width(199.dp)
                    .height(38.dp)
                    .background(
                        brush = Brush.horizontalGradient(listOf(composeColor("#F23F44"), composeColor("#FC6B3F"))),
                        shape = RoundedCornerShape(19.dp)
                    )
                    .noRippleClick {
                        onConfirmAdd()
                    },
                contentAlignment = Alignment.Center
            ) {
                // The count is the size of selectVideoPartList. With three items selected it reads
                // 确认添加（3）.
                Text(
                    text = "确认添加（${uiState.selectVideoPartList.size}）",
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    color = Color.White
                )
            }
        }
    }
}

/**
 * Fills all available space with an image and a text line, both centred horizontally, and is
 * tappable only when onClick is given.
 */
@Deprecated("使用新的EmptyView")
@Composable
fun EmptyView(
    modifier: Modifier = Modifier,
    painter: Painter = composePaint(R.drawable.empty_data),
    emptyData: String = "暂无数据",
    onClick: (() -> Unit)? = null,
) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxSize()
            .then(if (onClick != null) Modifier.noRippleClick { onClick() } else Modifier),
    ) {
        val (image, text) = createRefs()

        // The guideline sits at a quarter of the height. In an 800 dp tall area the image's top
        // lands 200 dp down.
        val theguideline = createGuidelineFromTop(0.25f)

        Image(painter = painter, contentDescription = null, modifier = Modifier
            .constrainAs(image) {
                top.linkTo(theguideline)
                centerHorizontallyTo(parent)
            })

        Text(
            text = emptyData,
            Modifier
                .constrainAs(text) {
                    centerHorizontallyTo(parent)
                    // The text hangs 10 dp below the image, so the pair moves together with the
                    // guideline.
                    top.linkTo(image.bottom, margin = 10.dp)
                },
            color = composeColor(R.color.gray_aaaaaa),
            fontSize = 14.sp
        )
    }
}
