/*
 * Renders a swipe-refresh list of ongoing red packets, reading the list and a numeric refresh
 * status from GoingRedVM. GoingRedContent measures its root column's height and triggers the first
 * refresh. That height is passed down through ListViewGoIngRedContent and ItemGoIngRedContent to
 * OperateBtn, where morePopup uses it to decide whether the "更多" menu opens below or above its
 * anchor text. ListViewGoIngRedContent turns the view model's status code into header and footer
 * flags for SmartSwipeRefresh. The item buttons delegate to MyClickEvent objects built per packet,
 * and some of them also receive the view model.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garbevik.composedemo.ui.follow.MyRefreshFooter
import com.garbevik.composedemo.ui.follow.MyRefreshHeader
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.toAnnotatedString
import com.briralia.handshop.modle.autoIndent
import com.briralia.handshop.modle.autoIndentCompose
import com.briralia.handshop.modle.formatPriceWithSymbol
import com.briralia.handshop.module.red_envelope_inviter.model.RedPacketResp
import com.briralia.handshop.module.red_envelope_inviter.view.home.RedEnvelopeWorkNumTips
import com.briralia.handshop.module.red_envelope_inviter.vm.GoingRedVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.toPx
import com.briralia.handshop.utils.TimeUtil
import kotlinx.coroutines.launch

@Composable
fun GoingRedContent(act: FragmentActivity, vm: GoingRedVM = viewModel()) {

    // Root column height in pixels; it stays 0 until the first layout pass reports a size.
    val rootViewHeight = remember { mutableStateOf(0) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(composeColor(R.color.back_ground))
            .onGloballyPositioned {

                // Updated on every layout pass, so each item's popup placement uses the latest
                // measured height.
                rootViewHeight.value = it.size.height
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        RedEnvelopeWorkNumTips(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 15.dp, vertical = 10.dp),
            color = composeColor("#B37D2C")
        )

        // The list reads vm.redPacketListState directly, so it redraws whenever the view model
        // replaces that list.
        ListViewGoIngRedContent(act, vm, vm.redPacketListState, rootViewHeight.value)
    }

    // Keyed on Unit, so the initial refresh runs once when this content enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        vm.refresh()
    }
}

/**
 * Owns the pull-to-refresh state and list scroll position, and maps the view model's integer
 * refreshState onto SmartSwipeRefresh flags.
 */
@Composable
fun ListViewGoIngRedContent(
    act: FragmentActivity,
    goingRedVM: GoingRedVM,
    dataList: List<RedPacketResp>,
    rootViewHeight: Int
) {

    val state = rememberSmartSwipeRefreshState()
    val listState = androidx.compose.foundation.lazy.rememberLazyListState()
    // The value starts at 0 (idle) until the LiveData emits.
    val refreshState = goingRedVM.refreshState.observeAsState(0)
    val scope = rememberCoroutineScope()



    // The mapping runs on every recomposition. 0 sets both flags idle; 2 marks refresh success; 3
    // marks load-more success; 4 marks refresh success with no more data; 5 and 6 mark refresh and
    // load-more errors. Any other value, such as 1, leaves both flags as they were.
    when (refreshState.value) {
        0 -> {
            state.refreshFlag = SmartSwipeStateFlag.IDLE
            state.loadMoreFlag = SmartSwipeStateFlag.IDLE
        }

        2 -> {
            state.refreshFlag = SmartSwipeStateFlag.SUCCESS
            state.loadMoreFlag = SmartSwipeStateFlag.IDLE
            // The first time status 2 arrives, scrollTop is false, so the list does not move and
            // the flag is simply set. Later refresh successes then scroll to the first item.
            if (goingRedVM.scrollTop) {

                // 下拉滚动到顶部
                LaunchedEffect(Unit) {
                    scope.launch {
                        listState.scrollToItem(0)
                    }
                }
            } else {//赋值一次滚动到顶部
                // After this is set, every later refresh success takes the scroll-to-top branch
                // above.
                goingRedVM.scrollTop = true
            }


        }

        3 -> {

            state.loadMoreFlag = SmartSwipeStateFlag.SUCCESS
        }

        5 -> {

            state.refreshFlag = SmartSwipeStateFlag.ERROR
        }

        6 -> {

            state.loadMoreFlag = SmartSwipeStateFlag.ERROR
        }

        4 -> {

            state.refreshFlag = SmartSwipeStateFlag.SUCCESS
            state.loadMoreFlag = SmartSwipeStateFlag.NO_MORE_DATA
        }
    }

    // Pull-down calls refresh() and pull-up calls refresh(true). The view model then reports
    // progress back through refreshState.
    SmartSwipeRefresh(
        modifier = Modifier
            .fillMaxSize(),
        onRefresh = { goingRedVM.refresh() },
        onLoadMore = { goingRedVM.refresh(true) },
        state = state,
        enableRefresh = true,
        enableLoadMore = true,
        header = { MyRefreshHeader(state.refreshFlag, true, Modifier.fillMaxWidth().height(80.dp)) },
        footer = { MyRefreshFooter(state.loadMoreFlag, true, Modifier.fillMaxWidth().height(80.dp)) }
    ) {

        LazyColumn(modifier = Modifier.fillMaxSize().padding(start = 10.dp, end = 10.dp), state = listState) {
            // Items are addressed by index, so dataList must not change size between the count
            // check and the dataList[it] read within one composition.
            items(count = dataList.size) {
                ItemGoIngRedContent(act, dataList[it], rootViewHeight, goingRedVM)
                // 不加此行代码 item之间是没有分开的
                Spacer(
                    modifier = Modifier
                        .height(10.dp)
                )
            }
        }
    }
}

/**
 * One card per red packet: a title row, type and totals, a deadline line, a five-cell stats row,
 * and the operation row.
 */
@Composable
fun ItemGoIngRedContent(
    act: FragmentActivity,
    redPacketResp: RedPacketResp,
    rootViewHeight: Int,
    goingRedVM: GoingRedVM
) {

    val context = LocalContext.current

    // modifier的顺序决定可点击范围
    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(Color.White, shape = RoundedCornerShape(8.dp))
        .padding(15.dp)
        .noRippleClick {

            // Tapping anywhere in the card opens the same order-taking screen as the "查看数据"
            // button.
            MyClickEvent.RedPacketOrderTakingClickEvent(act, redPacketResp.redId, redPacketResp.title).onClick()
        }

    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {

        Row(modifier = Modifier.fillMaxWidth().wrapContentHeight(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {

            Text(redPacketResp.title, color = composeColor(com.briralia.handshop.R.color.black_222222), fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))

            // The auto-dispatch badge appears only while finished orders differ from the total
            // order count, and hides once they are equal.
            if (redPacketResp.orderFinishNum != redPacketResp.orderNum) {
                // 图标加文字
                SpannableText(
                    color = composeColor(com.briralia.handshop.R.color.red_f0142d),
                    fontSize = 14.sp,
                    text = arrayListOf(MInlineTextContent {
                        Image(painter = painterResource(R.drawable.bg_red_auto_green_tick), contentDescription = null)
                    }, "  自动派发中")
                )
            }

        }

        Spacer(modifier = Modifier.height(7.dp))

        Row(modifier = Modifier.fillMaxWidth().wrapContentHeight(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Text(
                text = redPacketResp.redPacketType, modifier = Modifier
                    .border(
                        androidx.compose.foundation.BorderStroke(0.5.dp, composeColor(com.briralia.handshop.R.color.red_fd2c55)),
                        shape = RoundedCornerShape(2.dp)
                    )
                    .padding(horizontal = 4.dp, vertical = 2.dp), color = composeColor(com.briralia.handshop.R.color.red_fd2c55), fontSize = 10.sp
            )

            // Shows the formatted total amount and the total order count.
            Text(" 红包总额 ${formatPriceWithSymbol(redPacketResp.amount)} | 数量 ${redPacketResp.orderNum}", color = composeColor(com.briralia.handshop.R.color.label_color), fontSize = 12.sp, modifier = Modifier.padding(start = 2.5.dp))
        }

        Spacer(modifier = Modifier.height(7.dp))

        // If the end time is still after the server clock, the remaining time is the difference
        // between the two. Otherwise the card shows the manual-end label.
        val desc = if (redPacketResp.endTime > Config.serverTime()) {
            "距离接单截止 ${TimeUtil.getRealCommentTime(redPacketResp.endTime - Config.serverTime(), false)}"
        } else {
            "手动结束"
        }

        Text(desc, color = composeColor(com.briralia.handshop.R.color.label_color), fontSize = 12.sp, modifier = Modifier.padding(start = 2.5.dp))

        Spacer(modifier = Modifier.height(10.dp))

        // 分隔线使用HorizontalDivider
        HorizontalDivider()


        Spacer(modifier = Modifier.height(10.dp))

        // 五宫格

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // The remaining amount goes through autoIndentCompose with 100.0 as the special length
            // and two text sizes. This yields styled text, which GridItem passes through unchanged
            // if it is an AnnotatedString.
            GridItem(autoIndentCompose(redPacketResp.remainAmount, specialLen = 100.0, textSize1 = 18.sp, textSize2 = 12.sp), "红包余额 (元)")

            GridItem(redPacketResp.grabOrderNumSum.toString(), "接单中")

            GridItem("${redPacketResp.orderFinishNum}/${redPacketResp.orderNum}", "已完成")

            // autoIndent's result is converted with toString, so GridItem receives a String here.
            GridItem(autoIndent(redPacketResp.playNum).toString(), "播放曝光")

            GridItem(autoIndent(redPacketResp.likeAndComment).toString(), "点赞评论")
        }

        Spacer(modifier = Modifier.height(11.dp))

        HorizontalDivider()

        Spacer(modifier = Modifier.height(10.dp))

        // Each event object is rebuilt on every recomposition from the current packet's ids. Edit
        // and end also get the view model.
        OperateBtn(
            rootViewHeight, MyClickEvent.EditRedPacketClickEvent(act, redPacketResp.redId, goingRedVM),
            MyClickEvent.EndRedPacketClickEvent(act, redPacketResp.redId, goingRedVM),
            MyClickEvent.RedPacketOrderTakingClickEvent(act, redPacketResp.redId, redPacketResp.title),
            MyClickEvent.ShareInviteClickEvent(act, redPacketResp.orgId, redPacketResp.redId, redPacketResp.title),
        )

    }
}

/**
 * Lays out "更多" on the left and two pill buttons on the right. It measures the row and the "更多"
 * text so morePopup can place its menu relative to them.
 */
@Composable
fun OperateBtn(
    rootViewHeight: Int,
    editRedPacketClickEvent: MyClickEvent.EditRedPacketClickEvent,
    endRedPacketClickEvent: MyClickEvent.EndRedPacketClickEvent,
    redPacketOrderTakingClickEvent: MyClickEvent.RedPacketOrderTakingClickEvent,
    shareInviteClickEvent: MyClickEvent.ShareInviteClickEvent,
) {

    // These remembered values are per item. They hold pixel positions and sizes from the last
    // layout, and whether this item's menu is open.
    val morePopPosY = remember {
        mutableStateOf(0f)
    }

    val morePopLeftLocationY = remember {
        mutableStateOf(0f)
    }

    val morePopHeight = remember {
        mutableStateOf(0)
    }

    val morePopShow = remember {
        mutableStateOf(false)
    }

    // Full height of the operation row. It is needed because the "更多" text is vertically centred
    // inside it.
    val rowHeight =
        remember { mutableStateOf(0) }


    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()


    Row(
        modifier = modifier.onGloballyPositioned {
            rowHeight.value = it.size.height
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {


        Text("更多", color = composeColor(R.color.grey_555555), fontSize = 12.sp,
            modifier = Modifier
                .onGloballyPositioned {

                    // positionInRoot gives the text's top edge in root coordinates, and adding its
                    // height gives its bottom edge.
                    morePopHeight.value = it.size.height
                    morePopLeftLocationY.value = it.positionInRoot().y
                    morePopPosY.value = morePopLeftLocationY.value + morePopHeight.value
                }
                .noRippleClick {
                    morePopShow.value = true
                }
        )

        // The popup is declared inside the row, so its offset is measured from the row's top-left
        // corner.
        morePopup(
            morePopShow,
            rootViewHeight,
            morePopLeftLocationY.value,
            morePopHeight.value,
            rowHeight.value,
            editRedPacketClickEvent,
            endRedPacketClickEvent
        )

        Spacer(modifier = Modifier.weight(1f))

        // Both the button's own onClick and the inner text's click call the same order-taking
        // event.
        OutlinedButton(
            onClick = { redPacketOrderTakingClickEvent.onClick() },
            modifier = Modifier.height(28.dp),
            shape = RoundedCornerShape(14.dp),
            border = androidx.compose.foundation.BorderStroke(
                0.5.dp,
                composeColor(R.color.gray_BBBBBB)
            ), // 边框颜色
            contentPadding = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 0.dp)
        ) {

            Text("查看数据", color = composeColor(R.color.black_222222), fontSize = 12.sp,
                modifier = Modifier
                    .noRippleClick {
                        redPacketOrderTakingClickEvent.onClick()
                    }
            )
        }

        Spacer(modifier = Modifier.width(10.dp))

        OutlinedButton(
            onClick = { shareInviteClickEvent.onClick() },
            modifier = Modifier.height(28.dp),
            shape = RoundedCornerShape(14.dp),
            border = androidx.compose.foundation.BorderStroke(
                0.5.dp,
                composeColor(R.color.red_f0142d)
            ), // 边框颜色
            contentPadding = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 0.dp)
        ) {
            Text(
                "邀请好友", color = composeColor(R.color.red_f0142d), fontSize = 12.sp
            )
        }

    }
}


/**
 * Shows a two-entry menu (edit, end) while expanded is true. Choosing either entry, or dismissing
 * the popup, sets expanded back to false.
 */
@Composable
fun morePopup(
    expanded: MutableState<Boolean>,
    rootViewHeight: Int,
    targetY: Float,
    targetHeight: Int,
    rowHeight: Int,
    editRedPacketClickEvent: MyClickEvent.EditRedPacketClickEvent,
    endRedPacketClickEvent: MyClickEvent.EndRedPacketClickEvent
) {

    if (expanded.value) {
        // The gap between the row's top and the centred text's top, using integer division. For
        // example, rowHeight 84 and targetHeight 36 give 24.
        val padding = (rowHeight - targetHeight) / 2

        // A fixed 100dp threshold converted to pixels; at density 3 this is 300.
        val bottom = 100.dp.toPx().toInt()

        // 距离根布局底部的高度
        val rootRemainHeight = rootViewHeight - (targetHeight + targetY)

        // With targetY 1800, targetHeight 36 and a root height of 2000, the space left below is
        // 164, which is less than 300. The offset becomes -(300-24) = -276, so the menu's top sits
        // 300px above the text's top. With more space left, the offset is 36+24 = 60, which places
        // the menu right under the text.
        val morePopBottom: Int = if (rootRemainHeight < bottom) {
            -(bottom - padding)
        } else {
            targetHeight + padding
        }

        // focusable = true lets a back press or an outside tap reach onDismissRequest, which
        // closes the menu.
        Popup(
            properties = PopupProperties(focusable = true),
            offset = IntOffset(0, morePopBottom),
            onDismissRequest = {
                expanded.value = false
            }
        ) {

            Card(Modifier.width(100.dp)) {
                Column {
                    Text("编辑", color = composeColor(R.color.black_222222), fontSize = 14.sp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp)
                            .noRippleClick {
                                // The menu is closed before the event runs, so it is already
                                // hidden when the action starts.
                                expanded.value = false
                                editRedPacketClickEvent.onClick()
                            }
                    )

                    Text("结束", color = composeColor(R.color.black_222222), fontSize = 14.sp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp)
                            .noRippleClick {
                                expanded.value = false
                                endRedPacketClickEvent.onClick()
                            }
                    )
                }
            }
        }
    }

}

/**
 * One cell of the stats row: a large value above a small grey label.
 */
@Composable
fun GridItem(title: CharSequence, describe: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Only String and AnnotatedString values are displayed. Any other CharSequence, such as a
        // Spanned, is shown as empty text.
        Text(
            when (title) {
                is String -> toAnnotatedString(title)
                is AnnotatedString -> title
                else -> toAnnotatedString("")
            },

            color = composeColor(com.briralia.handshop.R.color.black_222222),
            fontSize = 18.sp
        )

        Text(describe, color = composeColor(com.briralia.handshop.R.color.grey_555555), fontSize = 12.sp)
    }
}
