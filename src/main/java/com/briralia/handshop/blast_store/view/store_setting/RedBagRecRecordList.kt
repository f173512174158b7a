/*
 * Shows a paged list of claim records for one red packet, with a month filter bar above it. Main
 * writes redPacketId into RedBagRecRecordListVM, collects vm.flowData as lazy paging items, and
 * renders each record through ItemContent inside Refresh. TimeFilter reaches the same view model
 * through viewModel(), opens a year-month picker, and stores the chosen month in vm.startTime. It
 * then calls back into Main to refresh the paging items. The month must be stored before that
 * refresh so the reload reads the new month.
 */
package com.briralia.handshop.blast_store.view.store_setting

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemsIndexed

import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.model.RedBagRecordData
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.blast_store.vm.RedBagRecRecordListVM
import com.briralia.handshop.compose_component.CommonTitle
import com.briralia.handshop.compose_component.refresh.Refresh
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor as stringComposeColor
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.getF2y
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.timeFormat
import com.briralia.handshop.view.date.YearMonthDatePicker

class RedBagRecRecordList {

    @Composable
    fun Main(redPacketId: Long = 0L) {

        // viewModel() resolves against the current LocalViewModelStoreOwner, so TimeFilter gets
        // this same instance when both run under one owner.
        val vm = viewModel<RedBagRecRecordListVM>()
        val nav = BlastStoreNavHost.localNav
        val fragmentActivity = with(ComposeExt) { LocalContext.fraAct }

        // This runs on every recomposition, before the flow is collected. The default 0L is
        // written too when no id is passed.
        vm.redPacketId = redPacketId
        Log.i("phc", "LocalViewModelStoreOwner.current" + LocalViewModelStoreOwner.current)
        Column(
            modifier = Modifier
                .background(composeColor(id = R.color.grey_f4f4f4))
        ) {

            CommonTitle(
                title = "红包领取记录",
                onBackClick = {
                    // leave the nested route, or close the screen when nothing is left to pop
                    if (!nav.popBackStack()) {
                        // fraAct can be null, in which case a back press with an empty back stack
                        // does nothing.
                        fragmentActivity?.finish()
                    }
                }
            )

            // These items are kept so TimeFilter can trigger a reload after a new month is picked.
            val items = vm.flowData.collectAsLazyPagingItems()
            TimeFilter(
                onRefresh = { items.refresh() }
            )

            val listState = rememberLazyListState()
            Refresh(
                vm.flowData.collectAsLazyPagingItems(),
                listState
            ) {
                val vertical = footerArrangement(Arrangement.Top)
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize(),
                    state = listState,
                    verticalArrangement = vertical,
                ) {

                    // lazyPagingItems comes from the Refresh content scope. it!! requires every
                    // displayed slot to be loaded, since a null slot would throw here.
                    itemsIndexed(lazyPagingItems) { index, it ->
                        ItemContent(it!!)
                        // Dividers go only between rows. With 3 items, dividers follow indexes 0
                        // and 1 but not the last row.
                        if (index < lazyPagingItems.itemCount - 1) {
                            HorizontalDivider(
                                modifier = horizontalDividerModifier.padding(start = 16.dp)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The default record lets the item be composed without arguments.
     */
    @Composable
    fun ItemContent(
        data: RedBagRecordData = RedBagRecordData(
            amount = 100L,
            createTime = System.currentTimeMillis(),
            dyNick = "抖音昵称",
            phone = "1511111111",
            wxNick = "微信昵称"
        )
    ) {
        Row(
            Modifier
                .background(composeColor(id = R.color.white))
                .padding(horizontal = 14.5.dp, vertical = 13.dp),
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = composePaint(resId = R.drawable.img_red_bag_setting_list),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 8.dp)
                    .size(22.5.dp, 24.dp),
            )

            Column(
                Modifier
                    .weight(1f)
                    .padding(start = 8.dp)
            ) {

                // A null wxNick becomes an empty string, which leaves a leading space before the
                // phone. dyNick goes on its own second line.
                Text(
                    text = "${data.wxNick ?: ""} ${data.phone}\n${data.dyNick}",
                    color = composeColor(id = R.color.black_222222),
                    fontSize = 14.sp
                )

                // createTime is rendered as month, day, hour and minute with no year.
                Text(
                    text = data.createTime.timeFormat("MM月dd日 HH:mm"),
                    modifier = Modifier
                        .padding(top = 4.5.dp),
                    color = composeColor(id = R.color.black),
                    fontSize = 12.sp
                )
            }

            Column() {
                // The amount is converted by getF2y and shown with a leading minus sign.
                Text(
                    text = "-${data.amount.getF2y()}",
                    color = composeColor(id = R.color.black),
                    fontSize = 17.sp,
                )
                // Only the TRANSFER_FAIL status shows the red label. Every other status gets an
                // empty AnnotatedString, so the column keeps the same two-text structure.
                Text(
                    text = if (data.status == RedBagRecordData.Status.TRANSFER_FAIL.value) {
                        "领取失败".span(SpanStyle(color = "#EF3A3F".stringComposeColor()))
                            .toAnnotatedString()
                    } else {
                        AnnotatedString("")
                    },
                    modifier = Modifier
                        .padding(top = 2.5.dp),
                )
            }
        }
    }


    @Composable
    private fun TimeFilter(onRefresh: () -> Unit) {
        // The !! requires the context to resolve to a fragment activity, or composing this bar
        // throws.
        val fragmentActivity = with(ComposeExt) { LocalContext.fraAct }!!
        val vm = viewModel<RedBagRecRecordListVM>()
        Row(
            Modifier
                .fillMaxWidth()
                .height(47.5.dp)
                .noRippleClick {

                    // The picker opens at vm.startTime. The third argument is the start of the
                    // current server month minus 365 days, which is 1000*60*60*24*365 =
                    // 31,536,000,000 ms.
                    YearMonthDatePicker.datePicker(
                        fragmentActivity,
                        vm.startTime,
                        (TimeUtil.getMonthStartTime(Config.serverTime()) - (1000L * 60 * 60 * 24 * 365)),
                        "请选择时间"
                    )
                        .lifecycleNor(fragmentActivity.lifecycle)
                        .subscribe {
                            // startTime is written before onRefresh so the reloaded pages read the
                            // newly picked month.
                            vm.startTime = it
                            onRefresh()
                        }
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label reflects the current vm.startTime as year and month, e.g. a March start
            // time shows 3月 with no leading zero.
            Text(
                text = vm.startTime.timeFormat("yyyy年M月"),
                modifier = Modifier
                    .padding(start = 14.5.dp, end = 4.dp),
                color = composeColor(id = R.color.grey_555555),
                fontSize = 15.sp
            )
            Image(
                painter = composePaint(
                    resId = R.drawable.img_staff_sort_task_arrow_down
                ),
                contentDescription = ""
            )
        }
    }
}
