/*
 * Lays out the record screen body as a column with three parts: a white 45dp sort bar, a fixed
 * notice banner and the record list. The sort bar holds the SortComponent on the left, then a
 * flexible gap, a thin divider and a filter icon on the right. Each interaction is wired to a
 * small callable class. Sort changes and pull-to-refresh call vm.loadData(true), and load-more
 * calls vm.loadData(false). Filter taps, item clicks and selection toggles go to their own handler
 * classes, built from the view model, context, coroutine scope and scaffold state held by this
 * class.
 */
package com.briralia.handshop.douyin_followed.ui.record

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import kotlinx.coroutines.CoroutineScope

class RecordListScreenInnerContent(
    private val paddingValues: PaddingValues,
    private val vm: RecordListVM,
    private val sortComposableState: SortComponentState,
    private val scope: CoroutineScope,
    private val context: Context,
    private val scaffoldState: ScaffoldState
) {

    /**
     * The list's refreshing flag is observed from vm.refreshState with 0 as its value until the
     * LiveData emits; the other inputs come from the constructor fields.
     */
    @Composable
    operator fun invoke() {
        // Padding is applied before background, so the background color fills only the area inside
        // the scaffold's insets, not the padded margin.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .background(composeColor(R.color.back_ground)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // 排序
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .background(Color.White)
                    .padding(start = 5.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // 左侧排序组件
                SortComponent(
                    modifier = Modifier.fillMaxHeight(),
                    itemPadding = Modifier.padding(horizontal = 15.dp, vertical = 0.dp),
                    sortComposableState = sortComposableState,
                    onSortChanged = RecordListSortChangedAction(vm)
                )

                // The weighted spacer takes all leftover width, which pushes the divider and the
                // filter icon to the right end of the row.
                Spacer(modifier = Modifier.weight(1f))

                // A 0.7dp wide, 15dp tall vertical line that separates the sort items from the
                // filter icon.
                Spacer(
                    Modifier
                        .height(15.dp)
                        .width(0.7.dp)
                        .background(composeColor(R.color.line_color_eeeeee))
                )

                // The icon uses noRippleClick, so a tap shows no ripple, and the tap is handled by
                // RecordListScreenFilterClick built from the scope, view model, context and
                // scaffold state.
                Image(
                    painter = composePaint(R.drawable.img_coupon_filter),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 20.dp, top = 0.dp, end = 15.dp, bottom = 0.dp)
                        .size(13.5.dp, 17.dp)
                        .noRippleClick(
                            onClick = RecordListScreenFilterClick(
                                scope, vm, context, scaffoldState
                            )
                        )
                )
            }

            // A static notice banner, drawn full width in fixed hex colors between the sort bar
            // and the list.
            Text(
                text = "\u6bcf\u665a12\u70b9\u66f4\u65b0\u89c6\u9891\u6570\u636e\uff0c\u53ef\u524d\u5f80\u6296\u97f3\u8d26\u53f7\u67e5\u770b\u5b9e\u65f6\u6570\u636e",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(composeColor("#FFF9F0"))
                    .padding(horizontal = 15.5.dp, vertical = 10.dp),
                color = composeColor("#B37D2C"),
                fontSize = 12.sp
            )

            // 记录列表
            RecordList(
                items = vm.recordList,
                isRefreshing = vm.refreshState.observeAsState(0),
                onLoadMore = RecordListLoadAction(vm),
                onRefresh = RecordListRefreshAction(vm),
                onItemClick = RecordListScreenItemClick(context),
                iSSingleShop = vm.isSingleShop.value,
                onSelectToggle = RecordListScreenSelectAction(
                    vm = vm,
                    context = context
                )
            )
        }
    }
}
