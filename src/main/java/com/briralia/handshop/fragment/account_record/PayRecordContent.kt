/*
 * Renders a pull-to-refresh, load-more list of pay records in Compose, along with a three-column
 * statistics grid and a pill-shaped purchase prompt. PayRecordScreen takes a PayRecordVM, starts a
 * refresh once, and hands the VM and its record list to ListViewContent. ListViewContent observes
 * the VM's integer refreshState and turns each value into header and footer flags on the
 * SmartSwipeRefresh state. Swipe gestures call back into vm.refresh. Each list element that is a
 * PayRecord is drawn by ItemContent, which the preview also uses.
 */
package com.briralia.handshop.fragment.account_record

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garbevik.composedemo.ui.follow.MyRefreshFooter
import com.garbevik.composedemo.ui.follow.MyRefreshHeader
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.fragment.account_record.model.PayRecord
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import kotlinx.coroutines.launch

/**
 * Renders one card from a default-constructed PayRecord, so which optional rows appear depends on
 * that class's defaults.
 */
@Preview
@Composable
fun PayRecordPreview() {
    val data = PayRecord()
    ItemContent(data)
}

@Composable
fun PayRecordScreen(vm: PayRecordVM = viewModel()) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(composeColor(R.color.back_ground)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ListViewContent(vm, vm.payRecordListState)
    }
    // Keyed on the VM, so the first refresh runs when the screen enters composition, and again
    // only if a different VM instance is supplied; recomposition alone does not repeat it.
    LaunchedEffect(vm) {
        vm.refresh()
    }
}

@Composable
fun ListViewContent(recordVM: PayRecordVM, dataList: List<Any>) {
    // Both states are remembered so the swipe flags and scroll position survive recomposition; the
    // when block below writes the flags directly during composition.
    val state = rememberSmartSwipeRefreshState()
    val listState: LazyListState = rememberLazyListState()
    // Until the LiveData emits, the value is 0, which maps to both flags IDLE.
    val refreshState = recordVM.refreshState.observeAsState(initial = 0)
    val coroutineScope = rememberCoroutineScope()

    // Maps the VM's numeric status onto the header flag and the footer flag; values not listed,
    // such as 1, leave both flags as they were. For example, 4 marks the refresh as SUCCESS and
    // the footer as NO_MORE_DATA, while 3 changes only the footer and 5 only the header.
    when (refreshState.value) {
        0 -> {
            state.refreshFlag = SmartSwipeStateFlag.IDLE
            state.loadMoreFlag = SmartSwipeStateFlag.IDLE
        }
        2 -> {
            state.refreshFlag = SmartSwipeStateFlag.SUCCESS
            state.loadMoreFlag = SmartSwipeStateFlag.IDLE
            // scrollTop acts as a one-shot skip: when it is false, a successful refresh keeps the
            // current scroll position and only re-arms the flag, so the next pass through status 2
            // jumps to the top.
            if (recordVM.scrollTop) {
                // Keyed on Unit, the scroll runs once each time this branch enters composition,
                // not on every recomposition while the status stays at 2.
                LaunchedEffect(Unit) {
                    coroutineScope.launch {
                        listState.scrollToItem(0)
                    }
                }
            } else {
                recordVM.scrollTop = true
            }
        }
        3 -> {
            state.loadMoreFlag = SmartSwipeStateFlag.SUCCESS
        }
        4 -> {
            state.refreshFlag = SmartSwipeStateFlag.SUCCESS
            state.loadMoreFlag = SmartSwipeStateFlag.NO_MORE_DATA
        }
        5 -> {
            state.refreshFlag = SmartSwipeStateFlag.ERROR
        }
        6 -> {
            state.loadMoreFlag = SmartSwipeStateFlag.ERROR
        }
    }

    // Pull-down calls refresh() and pull-up calls refresh(true). Results come back only through
    // refreshState, which the when block above turns into the flags the header and footer read.
    SmartSwipeRefresh(modifier = Modifier.fillMaxSize(),
        onRefresh = {
            recordVM.refresh()
        },
        onLoadMore = {
            recordVM.refresh(true)
        },
        state = state,
        useLoadMore = true,
        useRefresh = true,
        header = {
            MyRefreshHeader(state.refreshFlag, true, Modifier.fillMaxWidth().height(80.dp))
        },
        footer = {
            MyRefreshFooter(state.loadMoreFlag, true, Modifier.fillMaxWidth().height(80.dp))
        }) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            content = {
                items(dataList) { item ->
                    if (item is PayRecord) {
                        ItemContent(item)
                    }
                }
            }
        )
    }
}

@Composable
fun ItemContent(payRecord: PayRecord) {
    // Emitted ahead of the white card to leave a 10dp gap from the previous entry.
    Spacer(modifier = Modifier.height(10.dp))
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // crateTime is rendered with a fixed date-time pattern, and toString turns whatever
        // formatTime returns into the displayed text.
        Text(
            text = TimeUtil.formatTime("yyyy-MM-dd HH:mm:ss", payRecord.crateTime).toString(),
            color = composeColor(R.color.title_text_color),
            fontSize = 12.sp
        )
        // The membership block (name with subtitle, price and count) appears only when
        // memberTypeName is non-empty; the same test picks the staff label below.
        if (payRecord.memberTypeName.isNotEmpty()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 3.dp).wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = payRecord.memberTypeName + "(" + payRecord.subTitle + ")",
                    color = composeColor(R.color.title_text_color),
                    fontSize = 14.sp
                )
                Text(
                    text = "\u00a5" + formatPrice(payRecord.memberTypePrice),
                    color = composeColor(R.color.title_text_color),
                    fontSize = 14.sp
                )
            }

            // Right-aligned quantity line: a small, letter-spaced "x " span followed by the count
            // at a larger size, built with the two-argument withStyle helper that takes the text
            // and its style.
            Text(buildAnnotatedString {
                withStyle("x ",
                    SpanStyle(color = composeColor(R.color.gray_888888), fontSize = 11.sp, letterSpacing = 3.sp)
                )
                withStyle("${payRecord.memberTypeCount}", SpanStyle(color = composeColor(R.color.gray_888888), fontSize = 14.sp))
            },
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.End)
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 3.dp).wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The staff row's label gets a prefix only when a membership is shown above it.
            Text(
                text = if (payRecord.memberTypeName.isNotEmpty()) "加购: 员工账号" else "员工账号",
                color = composeColor(R.color.title_text_color),
                fontSize = 14.sp
            )
            // A price of zero or less shows "-" instead of an amount; for example, staffQuotaPrice
            // 0 gives "-", while 25 gives the yen sign followed by formatPrice(25).
            Text(
                text = if (payRecord.staffQuotaPrice > 0) "\u00a5" + formatPrice(payRecord.staffQuotaPrice) else "-",
                color = composeColor(R.color.title_text_color),
                fontSize = 14.sp
            )
        }
        Text(buildAnnotatedString {
            withStyle("x ",
                SpanStyle(color = composeColor(R.color.gray_888888), fontSize = 11.sp, letterSpacing = 3.sp)
            )
            withStyle("${payRecord.addStaffQuotal}", SpanStyle(color = composeColor(R.color.gray_888888), fontSize = 14.sp))
        },
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.End)
        Spacer(modifier = Modifier.height(15.dp))
        HorizontalDivider()
        Spacer(modifier = Modifier.height(15.dp))
        // Total line: the currency sign span is always emitted, so a staffQuotaAmount of zero or
        // less renders as the sign followed by "-".
        Text(buildAnnotatedString {
            withStyle("金额",
                SpanStyle(
                    color = composeColor(R.color.title_text_color),
                    fontSize = 12.sp
                )
            )
            withStyle("￥",
                SpanStyle(
                    color = composeColor(R.color.colorPrimary),
                    fontSize = 12.sp
                )
            )
            withStyle(if (payRecord.staffQuotaAmount > 0) formatPrice(payRecord.staffQuotaAmount).toString() else "-",
                SpanStyle(color = composeColor(R.color.colorPrimary), fontSize = 13.sp)
            )
        },
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.End)
    }
}

/**
 * Lays out KeyValue entries in a fixed three-column grid, each value shown above its key. Height
 * is fixed at 60dp including the 24dp top padding and user scrolling is off, so entries beyond
 * what fits there cannot be scrolled into view.
 */
@Composable
fun TopStatistics(data: List<KeyValue>) {
    LazyVerticalGrid(
        columns = androidx.compose.foundation.lazy.grid.GridCells.Fixed(3),
        modifier = Modifier.height(60.dp).padding(top = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        userScrollEnabled = false
    ) {
        // Items are read by index, and each entry's key and value go through toString, so any type
        // can be shown.
        items(data.size) { index ->
            val item = data[index]
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = item.value.toString(), color = composeColor(R.color.title_text_color), fontSize = 14.sp)
                Text(text = item.key.toString(), color = composeColor(R.color.gray_888888), fontSize = 12.sp)
            }
        }
    }
}

/**
 * Pill-shaped banner showing remainNumber with a unit suffix in red, plus an outlined button that
 * forwards taps to onClick.
 */
@Composable
fun gotoBuyButton(remainNumber: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(composeColor("#FFF0F0"), RoundedCornerShape(25.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(19.dp))
        Image(
            painter = composePaint(R.drawable.ic_red_question),
            contentDescription = "",
            Modifier.wrapContentSize()
        )
        Text(buildAnnotatedString {
            withStyle(SpanStyle(color = composeColor(R.color.title_text_color), fontSize = 13.sp)) {
                append("  当前可用账号剩余")
            }
            withStyle(SpanStyle(color = composeColor("#D72338"), fontSize = 13.sp)) {
                append("${remainNumber}个")
            }
        })
        // The weighted spacer takes the leftover width, so the button sits at the right edge, 9dp
        // from the end.
        Spacer(modifier = Modifier.weight(1.0f))

        // Elevation and content padding are zeroed so the small outlined button renders flat and
        // its label can use the full 25.5dp by 76.5dp area.
        Button(
            onClick = onClick,
            modifier = Modifier
                .height(25.5.dp)
                .width(76.5.dp),
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp
            ),
            shape = RoundedCornerShape(25.dp),
            border = BorderStroke(0.5.dp, composeColor("#D80F26")),
            colors = ButtonDefaults.buttonColors(backgroundColor = composeColor(R.color.white)),
            contentPadding = PaddingValues(0.dp),
            content = {
                Text(text = "去购买", color = composeColor("#D80F26"), fontSize = 12.sp)
            },
        )
        Spacer(modifier = Modifier.width(9.dp))
    }
}
