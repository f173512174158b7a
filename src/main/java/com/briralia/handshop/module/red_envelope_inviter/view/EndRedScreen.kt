/*
 * Shows a Compose list of ended red packets with pull-to-refresh and load-more. EndRedContent
 * draws the background column, passes the view model's redPacketListState to
 * ListViewEndRedContent, and starts one initial refresh. ListViewEndRedContent turns the integer
 * refreshState from the view model's LiveData into header and footer flags for SmartSwipeRefresh,
 * whose callbacks call refresh() or refresh(true), so every load result comes back through that
 * same integer. ItemEndRedContent draws each packet, and tapping an item opens an order-taking
 * event for that packet.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garbevik.composedemo.ui.follow.MyRefreshFooter
import com.garbevik.composedemo.ui.follow.MyRefreshHeader
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.modle.autoIndent
import com.briralia.handshop.modle.formatPriceTwoDecimal
import com.briralia.handshop.modle.formatPriceWithSymbol
import com.briralia.handshop.module.red_envelope_inviter.model.RedPacketResp
import com.briralia.handshop.module.red_envelope_inviter.vm.EndRedVM
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.composeColor
import kotlinx.coroutines.launch

/**
 * 结束的红包
 */
@Composable
fun EndRedContent(
    act: FragmentActivity,
    vm: EndRedVM = viewModel()
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(composeColor(R.color.back_ground))
            .padding(start = 10.dp, end = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The list is read from the view model each time this column composes; the view model is
        // passed along so the list can trigger refreshes and update scrollTop.
        ListViewEndRedContent(act, vm, vm.redPacketListState)
    }
    // Keyed on vm, so refresh() runs once when this screen enters composition and again only if a
    // different view model instance is passed; an ordinary recomposition does not repeat it.
    LaunchedEffect(vm) {
        vm.refresh()
    }
}

/**
 * 列表数据
 */
@Composable
fun ListViewEndRedContent(
    act: FragmentActivity,
    endRedVM: EndRedVM,
    dataList: List<RedPacketResp>
) {
    // Holds refreshFlag and loadMoreFlag, which the header and footer below read. The when block
    // assigns them during composition.
    val state = rememberSmartSwipeRefreshState()
    val listState = rememberLazyListState()

    // With an initial value of 0, the first composition takes the 0 branch, and both flags start
    // as IDLE before the LiveData emits anything.
    val refreshState by endRedVM.refreshState.observeAsState(initial = 0)

    val coroutineScope = rememberCoroutineScope()

    // Codes map to flags as follows: 2 is refresh SUCCESS with the footer reset to IDLE, 5 is
    // refresh ERROR, 3 is load-more SUCCESS, 6 is load-more ERROR, and 4 is refresh SUCCESS with
    // NO_MORE_DATA. Any other value leaves both flags as they were.
    when (refreshState) {
        2 -> {
            state.refreshFlag = SmartSwipeStateFlag.SUCCESS
            state.loadMoreFlag = SmartSwipeStateFlag.IDLE
            // The first time code 2 is handled while scrollTop is false, the flag is only set to
            // true, so the list keeps its position. Later code-2 states scroll to index 0. The
            // effect runs each time this branch enters composition; for example, a sequence of 2,
            // 3, 2 scrolls again on the second 2.
            if (endRedVM.scrollTop) {
                LaunchedEffect(Unit) {
                    // scrollToItem is a suspend call, so it runs in a coroutine started from this
                    // composable's remembered scope.
                    coroutineScope.launch {
                        listState.scrollToItem(0)
                    }
                }
            } else {
                endRedVM.scrollTop = true
            }
        }

        5 -> {
            state.refreshFlag = SmartSwipeStateFlag.ERROR
        }

        3 -> {
            state.loadMoreFlag = SmartSwipeStateFlag.SUCCESS
        }

        6 -> {
            state.loadMoreFlag = SmartSwipeStateFlag.ERROR
        }

        4 -> {
            state.refreshFlag = SmartSwipeStateFlag.SUCCESS
            state.loadMoreFlag = SmartSwipeStateFlag.NO_MORE_DATA
        }

        0 -> {
            state.refreshFlag = SmartSwipeStateFlag.IDLE
            state.loadMoreFlag = SmartSwipeStateFlag.IDLE
        }
    }

    // A pull from the top calls refresh(), and a pull from the bottom calls refresh(true). Neither
    // callback changes the flags directly; they change only when refreshState emits a new code.
    SmartSwipeRefresh(
        modifier = Modifier.fillMaxSize(),
        onRefresh = {
            endRedVM.refresh()
        },
        onLoadMore = {
            endRedVM.refresh(true)
        },
        state = state,
        topRefreshEnable = true,
        bottomRefreshEnable = true,
        topRefresh = {
            MyRefreshHeader(
                state.refreshFlag,
                true,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
            )
        },
        bottomRefresh = {
            MyRefreshFooter(
                state.loadMoreFlag,
                true,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
            )
        },
        loadMoreContent = {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
            ) {
                // Each card gets 10dp of space above it. Only the last index gets an extra 140dp
                // below; with 3 items, only index 2 gets it.
                itemsIndexed(dataList) { index, redPacketData ->
                    Spacer(modifier = Modifier.height(10.dp))
                    ItemEndRedContent(act, redPacketData)
                    if (index == dataList.size - 1) {
                        Spacer(modifier = Modifier.height(140.dp))
                    }
                }
                // The list is non-null, so this check is effectively isEmpty. In that case the
                // empty placeholder is the only item in the column.
                if (dataList.isNullOrEmpty()) {
                    item {
                        MyEmptyListContent()
                    }
                }
            }
        }
    )
}

/**
 * 列表项
 */
@Composable
fun ItemEndRedContent(
    act: FragmentActivity,
    redPacketResp: RedPacketResp
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White, shape = RoundedCornerShape(8.dp))
            .padding(15.dp)
            .noRippleClick {
                // Tapping the card builds a click event from this packet's redId and title, then
                // fires it at once through onClick with the hosting activity.
                MyClickEvent.RedPacketOrderTakingClickEvent(
                    act,
                    redPacketResp.redId,
                    redPacketResp.title
                ).onClick()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Long titles are cut to one line with an ellipsis.
            Text(
                redPacketResp.title,
                color = composeColor(R.color.black_222222),
                fontSize = 15.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        Spacer(modifier = Modifier.height(7.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            // The packet type is shown as a small bordered tag in the same red as its text.
            Text(
                redPacketResp.redPacketType,
                modifier = Modifier.border(
                    border = BorderStroke(0.5.dp, composeColor(R.color.red_fd2c55)),
                    shape = RoundedCornerShape(2.dp)
                ).padding(start = 4.dp, top = 2.dp, end = 4.dp, bottom = 2.dp),
                color = composeColor(R.color.red_fd2c55),
                fontSize = 10.sp
            )
            // Gives the total packet amount with its currency symbol and orderNum as the total
            // quantity, separated by a vertical bar.
            Text(" 红包总额 ${redPacketResp.amount.formatPriceWithSymbol()} | 数量 ${redPacketResp.orderNum}",
                modifier = Modifier.padding(start = 2.5.dp),
                color = composeColor(R.color.label_color),
                fontSize = 12.sp
            )
        }

        Spacer(modifier = Modifier.height(7.dp))
        // Formats endTime with the pattern yyyy-MM-dd HH:mm and appends the order-taking end
        // label.
        Text(TimeUtil.formatTime("yyyy-MM-dd HH:mm", redPacketResp.endTime) + " 结束接单",
            modifier = Modifier.padding(start = 2.5.dp),
            color = composeColor(R.color.label_color),
            fontSize = 12.sp
        )

        Spacer(modifier = Modifier.height(10.dp))
        HorizontalDivider()
        Spacer(modifier = Modifier.height(10.dp))

        // SpaceBetween spreads the five statistic cells across the full width, with the first and
        // last cells at the edges.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The remaining balance uses two-decimal formatting, without the currency symbol used
            // in the summary line.
            GridItem(redPacketResp.remainAmount.formatPriceTwoDecimal(), "红包余额 (元)")
            GridItem(redPacketResp.grabOrderNumSum.toString(), "接单中")
            // Shows finished versus total orders; orderFinishNum 3 and orderNum 10 display as
            // 3/10.
            GridItem("${redPacketResp.orderFinishNum}/${redPacketResp.orderNum}", "完成接单")
            GridItem(redPacketResp.playNum.toString(), "播放曝光")
            // likeAndComment goes through autoIndent before being turned into text, unlike the
            // plain play count above it.
            GridItem(redPacketResp.likeAndComment.autoIndent().toString(), "点赞评论")
        }
    }
}
