/*
 * Renders the filter drawer as a callable composable whose sections depend on the pager's current
 * tab. invoke() reads the view model's LiveData as Compose state. When the drawer reaches the open
 * state, it copies the view model's applied filters into temporary fields for that tab. The
 * section views on fra work on those temporaries. The bottom buttons pass the same view model,
 * pager state and drawer state to resetFilter and confirmFilter. A tab label it does not
 * recognise, or a missing pages list, shows no filter sections.
 */
package com.briralia.handshop.douyin_followed

import android.content.Context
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.PagerState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.douyin_followed.ui.DouyinFollowedVM
import kotlinx.coroutines.CoroutineScope

/**
 * Holds everything the drawer needs as constructor fields, so invoke() takes no parameters and can
 * be passed wherever a no-argument composable lambda is expected.
 */
internal class DrawerContentLambda(
    private val viewModel: DouyinFollowedVM,
    private val drawerState: DrawerState,
    private val pagerState: PagerState,
    private val context: Context,
    val fra: DouyinFollowedFra
) {
    /**
     * Must be called from composition; each recomposition re-reads the observed state and rebuilds
     * the section for whichever page the pager shows now.
     */
    @Composable
    operator fun invoke() {
        // The scope is tied to this composition, so any coroutine that confirmFilter launches with
        // it is cancelled if the drawer content leaves composition.
        val scope: CoroutineScope = rememberCoroutineScope()
        // Until a LiveData has a value, the empty ArrayList given here is what the section views
        // receive.
        val stageList by viewModel.stageTemp.observeAsState(arrayListOf())
        val staffList by viewModel.staffListTemp.observeAsState(arrayListOf())
        val entrustList by viewModel.entrustTemp.observeAsState(arrayListOf())
        // -1 is the "nothing chosen" state, and it matches the fallback the open effect posts for
        // unknown filterHasGoods values.
        val buyIndex by viewModel.buyTempSelected.observeAsState(-1)
        // No initial value, so pageList is null until pages emits; the safe calls below then
        // select no branch.
        val pageList by viewModel.pages.observeAsState()

        // Copy the applied filters into the temporary selection whenever the drawer opens
        LaunchedEffect(
            drawerState.currentValue, block = {
                if (drawerState.currentValue == DrawerValue.Open) {
                    // getOrNull returns null when the pager index is past the end of the list, so
                    // no branch runs and nothing is copied.
                    val page = pageList?.getOrNull(pagerState.currentPage)
                    when (page) {
                        "作品记录" -> {
                            // ArrayList(...) builds a new list, so selections edited in the drawer
                            // do not change filterStages until they are committed.
                            viewModel.temptFilterStages =
                                ArrayList(viewModel.filterStages)
                            viewModel.temptCaptureStaff =
                                ArrayList(viewModel.captureStaff)
                            // Only 0, 1 and 2 pass through unchanged; any other value, for example
                            // 5, becomes -1. postValue delivers on the main thread later, so
                            // buyIndex reflects it on a following recomposition.
                            viewModel.buyTempSelected.postValue(
                                when (viewModel.filterHasGoods) {
                                    0 -> 0
                                    1 -> 1
                                    2 -> 2
                                    else -> -1
                                }
                            )
                            viewModel.temptEntrust =
                                ArrayList(viewModel.entrust)
                        }

                        "模板广场" -> {
                            // This tab has only the stage filter, so staff, goods and entrust
                            // temporaries are left as they were.
                            viewModel.temptFilterStages =
                                ArrayList(viewModel.filterStages)
                        }

                        "跟拍计划" -> {
                            // Runs each time the drawer opens on this tab, before the goods and
                            // entrust temporaries are reset from the applied filters.
                            viewModel.getAvailableTasks(context)
                            viewModel.buyTempSelected.postValue(
                                when (viewModel.filterHasGoods) {
                                    0 -> 0
                                    1 -> 1
                                    2 -> 2
                                    else -> -1
                                }
                            )
                            viewModel.temptEntrust = ArrayList(viewModel.entrust)
                        }
                    }
                }
            }
        )
        // The button row is aligned to the bottom of this Box on top of the Column, not placed
        // inside it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White)
                .padding(
                    horizontal = 15.dp,
                    vertical = 35.5.dp
                ), contentAlignment = Alignment.TopStart
        ) {
            // The 45dp bottom padding keeps filter content clear of the 40dp button row that
            // overlaps the bottom of the Box.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 45.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The filters shown depend on the currently selected tab
                val page = pageList?.getOrNull(pagerState.currentPage)
                when (page) {
                    "作品记录" -> {
                        Text(
                            text = "时间",
                            fontSize = 14.sp,
                            color = Color(0xFF222222)
                        )
                        Spacer(modifier = Modifier.height(15.dp))
                        fra.FilterTimeView(viewModel)
                        Spacer(modifier = Modifier.height(32.dp))
                        // The staff filter is left out entirely for staff accounts, so its heading
                        // and spacing disappear as well.
                        if (!AccountHelper.isFromStaff()) {
                            Text(
                                text = "人员",
                                fontSize = 14.sp,
                                color = Color(0xFF222222)
                            )
                            Spacer(modifier = Modifier.height(15.dp))
                            staffList.let {
                                fra.FilterStaffView(it, viewModel)
                                Spacer(modifier = Modifier.height(32.dp))
                            }
                        }
                    }

                    "模板广场" -> {
                        Text(
                            text = "是否跟拍",
                            fontSize = 14.sp,
                            color = Color(0xFF222222)
                        )
                        Spacer(modifier = Modifier.height(15.dp))
                        fra.FilterStageView(stageList, viewModel)
                    }

                    "跟拍计划" -> {
                        Text(
                            text = "购买情况",
                            fontSize = 14.sp,
                            color = Color(0xFF222222)
                        )
                        Spacer(modifier = Modifier.height(15.dp))
                        // Adaptive(95.dp) fits as many columns as the width allows. With 320dp and
                        // 10dp spacing that is (320+10)/(95+10) = 3 columns of (320-20)/3 = 100dp
                        // each.
                        LazyVerticalGrid(
                            columns = GridCells.Adaptive(95.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // buyIndex is passed so the grid can mark the entry that matches the
                            // temporary goods selection.
                            buyGridContent(viewModel, fra, buyIndex)
                        }
                        Spacer(modifier = Modifier.height(32.dp))
                        Text(
                            text = "跟拍代发",
                            fontSize = 14.sp,
                            color = Color(0xFF222222)
                        )
                        Spacer(modifier = Modifier.height(15.dp))
                        // Receives the observed entrust list; the selection it edits is
                        // temptEntrust, seeded when the drawer opened.
                        fra.FilterStatusView(entrustList, viewModel)
                    }
                }
                // Takes up the leftover height of the Column below whichever section was drawn.
                Spacer(modifier = Modifier.weight(1f))
            }
            // Spans the full width at the bottom of the padded Box; the weight(1f) on both buttons
            // splits the space left after the 15dp gap equally.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // RoundedCornerShape(50) is a percent, so the border becomes a pill.
                // wrapContentHeight after height(40.dp) centres the text vertically inside that
                // height.
                Text(
                    text = "重置",
                    fontSize = 14.sp,
                    color = Color(0xFF222222),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(40.dp)
                        .border(
                            width = 0.5.dp,
                            color = Color(0xFFCCCCCC),
                            shape = RoundedCornerShape(
                                50
                            )
                        )
                        .background(Color.White)
                        .wrapContentHeight()
                        .noRippleClick {
                            // Receives fra as well as the view model and pager, unlike
                            // confirmFilter, and does not receive the drawer state.
                            resetFilter(
                                fra,
                                viewModel,
                                pagerState
                            )
                        }, textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.width(15.dp))

                // Clipping comes before the gradient background so the gradient is cut to the same
                // pill shape.
                Text(
                    text = "确定",
                    fontSize = 14.sp,
                    color = Color.White,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(40.dp)
                        .clip(shape = RoundedCornerShape(50))
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    Color(0xFFF23F44),
                                    Color(0xFFFC6B3F)
                                )
                            )
                        )
                        .wrapContentHeight()
                        .noRippleClick {
                            // Gets the remembered scope and the drawer state, so any drawer change
                            // it makes runs in this composition's coroutine scope.
                            confirmFilter(
                                viewModel,
                                pagerState,
                                scope,
                                drawerState
                            )
                        },
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
