/*
 * Shows a list of copywriting texts from fragment arguments, lets the user pick one and returns
 * the picked text to the caller. The companion start() packs the list and the preselected text
 * into a bundle, and setContentView() reads them back under the same "data" and "selected" keys.
 * AllCopywritingPage keeps the chosen row index in one state value that every row's checkbox reads
 * and every row's click writes. The Confirm button reads that index to build the result, and each
 * row can also copy its own text to the clipboard.
 */
package com.garbevik.composedemo.ui.follow.copywriting

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.garbevik.composedemo.ui.follow.MyRefreshFooter
import com.garbevik.composedemo.ui.follow.MyRefreshHeader
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.douyin_followed.entity.CopywritingList
import com.briralia.handshop.douyin_followed.ui.common.NoDataView
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.startWithSampleActResult
import io.reactivex.Observable
import java.io.Serializable

/**
 * Argument keys must match start(): "data" holds the list and "selected" holds the text to
 * preselect.
 */
class AllCopywritingFra : BaseComposeFragment() {

    @Composable
    override fun setContentView() {
        // The safe cast yields null when the key is missing or holds something other than a List,
        // and the page then gets an empty list and shows NoDataView.
        val data = requireArguments().getSerializable("data") as? List<CopywritingList>
        // start() leaves this key out when it was given a null selection, so the default is used
        // here.
        val selectedData = requireArguments().getString("selected", "")
        AllCopywritingPage(data ?: arrayListOf(), selectedData)
    }

    @Composable
    fun AllCopywritingPage(data: List<CopywritingList>, selected : String) {
        // Refresh state shared by the callbacks, header and footer below: the callbacks write its
        // flags and the header and footer read them.
        val refreshState = rememberSmartSwipeRefreshState()
        // Preselect the entry whose content matches the passed-in text
        val currentIndex = data.indexOfFirst { it.content == selected }
        // -1 means no entry is selected. Confirm only returns data when this is a valid index into
        // data. The preselection is applied once, so a recomposition keeps the user's choice.
        val selectIndex = remember(currentIndex) { mutableStateOf(currentIndex) }
        // This check comes after the lookup. On an empty list indexOfFirst returns -1, so nothing
        // is selected before the empty view replaces the page.
        if (data.isEmpty()) {
            // The return skips the whole layout, so no list or Confirm button is shown for an
            // empty list.
            NoDataView()
            return
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Refresh and load-more fetch nothing: each callback at once sets its flag to SUCCESS,
            // and the list keeps showing the same data passed in through the arguments.
            SmartSwipeRefresh(
                modifier = Modifier.weight(1f),
                onRefresh = { refreshState.refreshFlag = SmartSwipeStateFlag.SUCCESS },
                onLoadMore = { refreshState.loadMoreFlag = SmartSwipeStateFlag.SUCCESS },
                state = refreshState,
                false,
                false,
                header = { MyRefreshHeader(refreshState.refreshFlag, true, Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                )},
                footer = { MyRefreshFooter(refreshState.loadMoreFlag, true, Modifier
                    .fillMaxWidth()
                    .zIndex(-1f)
                    .height(80.dp)
                )},
                content = {
                    // 主要内容
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(
                                horizontal = 15.dp,
                                vertical = 10.dp
                            )
                    ) {
                        // Each row gets a 10dp gap above it, the first row included. The row index
                        // is what gets stored as the selection, not the item itself.
                        itemsIndexed(data) { index, item ->
                            Spacer(
                                modifier = Modifier
                                    .height(10.dp)
                                    .background(Color(0xfff4f4f4))
                            )
                            // Single choice: a tap writes this row's index and replaces any
                            // earlier one, and tapping the selected row again keeps it selected.
                            // For example, with contents ["a","b","c"] and "b" passed in, row 1
                            // starts checked, and tapping row 2 moves the check there. Keying
                            // remember on selectIndex and index keeps one click lambda per row
                            // across recompositions.
                            CopywritingItem(
                                item = item,
                                selected = selectIndex.value == index,
                                modifier = Modifier.noRippleClick(
                                    onClick = remember(selectIndex, index) {
                                        { selectIndex.value = index }
                                    }
                                )
                            )
                        }
                    }
                }
            )
            // The Confirm bar sits below the weighted refresh area, so it stays at the bottom
            // while the list scrolls.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(
                        start = 15.dp,
                        end = 15.dp,
                        top = 17.5.dp,
                        bottom = 35.dp
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The clip comes before the background, so the gradient is drawn inside the pill
                // shape. RoundedCornerShape(50) is 50 percent, which on a 40dp height gives fully
                // round ends. wrapContentHeight after the fixed height centers the text vertically
                // inside the 40dp.
                Text(
                    text = "确认",
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(
                            RoundedCornerShape(50)
                        )
                        .background(
                            brush = Brush.horizontalGradient(
                                listOf(
                                    Color(0xfff23f44),
                                    Color(0xfffc6b3f)
                                )
                            )
                        )
                        .wrapContentHeight()
                        .noRippleClick {
                            // With no selection, no result is set, yet finish() still runs below,
                            // so the page closes without any text.
                            if(selectIndex.value != -1){
                                // The result holds only the chosen entry's content string, under
                                // the key "data". In the earlier example, confirming with row 2
                                // selected puts "c".
                                setResult(Activity.RESULT_OK, Intent().apply {
                                    putExtra("data",
                                        data[selectIndex.value].content
                                    )
                                })
                            }
                            // Runs on every tap of Confirm, whether or not a result was set.
                            finish()
                        }
                )
            }
        }
    }

    /**
     * One row: a checkbox icon that reflects selected, then a grey box with the text and a copy
     * icon. The click modifier from the caller goes on the outer Row, so a tap anywhere on the row
     * selects it. The copy icon has its own click handler.
     */
    @Composable
    fun CopywritingItem(
        item: CopywritingList,
        selected: Boolean,
        modifier: Modifier = Modifier
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the drawable changes with selected. The row keeps no selection state of its
            // own.
            Image(
                painter = painterResource(
                    id = if (selected) R.drawable.img_check_box_checked else R.drawable.img_check_box_nor
                ),
                contentDescription = "",
                modifier = Modifier.size(17.dp)
            )
            Spacer(modifier = Modifier.width(13.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = Color(0xfff8f8f8),
                        shape = RoundedCornerShape(2.dp)
                    )
                    .padding(
                        start = 10.dp,
                        end = 15.dp
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text all the width the copy icon does not use, so long text
                // wraps and the icon stays at the end.
                Text(
                    text = item.content,
                    color = Color(0xff555555),
                    fontSize = 14.sp,
                    lineHeight = 22.sp,
                    modifier = Modifier
                        .weight(1f)
                        .padding(
                            top = 15.dp,
                            end = 22.5.dp,
                            bottom = 15.dp
                        )
                )
                Image(
                    painter = painterResource(id = R.mipmap.ic_copy_blue),
                    contentDescription = "",
                    modifier = Modifier
                        .size(13.dp)
                        .noRippleClick {
                            // Empty or null content is neither copied nor announced with a toast.
                            if (!item.content.isNullOrEmpty()) {
                                ViewUtils.copyData(
                                    item.content,
                                    context
                                )
                                ViewUtils.showToast("已复制到剪切板")
                            }
                        }
                )
            }
        }
    }

    companion object {
        /**
         * Builds the argument bundle that setContentView() reads and launches this fragment
         * through startWithSampleActResult. Callers receive an Observable of ActivityResultInfo.
         */
        fun start(
            context: FragmentActivity,
            data: List<CopywritingList>,
            selected : String?
        ): Observable<ActivityResultInfo> {
            val bundle = bundleOf()
            // The cast fails at runtime unless the list's own class is Serializable.
            bundle.putSerializable("data", data as Serializable)
            // A null selection leaves the key out of the bundle, so the page falls back to its
            // getString default.
            if (selected != null) {
                bundle.putString("selected", selected)
            }
            return AllCopywritingFra::class.java.startWithSampleActResult(context, "文案", bundle)
        }
    }
}
