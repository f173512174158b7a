/*
 * Shows a selectable list of titles and hands the chosen title back to the caller. The companion
 * start packs the title list and the current title into arguments and launches this fragment
 * through startWithSampleActResult. setContentView reads those arguments back and passes them to
 * AllTtileView. AllTtileView keeps one selected index in Compose state. That index is preset from
 * the current title, changed by tapping a row, and read by the confirm button, which sets an OK
 * result carrying the chosen title and then finishes.
 */
package com.garbevik.composedemo.ui.follow

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.douyin_followed.entity.TemplateTitleList
import com.briralia.handshop.douyin_followed.ui.common.NoDataView
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.startWithSampleActResult
import io.reactivex.Observable
import java.io.Serializable

/**
 * 全部标题
 */
class AllTitleFra : BaseComposeFragment() {
    /**
     * Reads the two argument keys written by start. A missing or mismatched "data" becomes an
     * empty list, and a missing "selected" becomes an empty string that is matched against titles
     * like any other value.
     */
    @Composable
    override fun setContentView() {
        val data: List<TemplateTitleList> =
            requireArguments().getSerializable("data") as? List<TemplateTitleList> ?: ArrayList()
        val selected: String = requireArguments().getString("selected") ?: ""
        AllTtileView(data, selected)
    }

    /**
     * 视频标题的展示
     */
    @Composable
    fun AllTtileView(data: List<TemplateTitleList>, selected: String) {
        // 如果已经选中过，选中状态改变
        val index = data.indexOfFirst { it.title == selected }
        // 状态-1表示未选中标题的索引(默认未选中)
        // Only the first title equal to selected is preselected. When nothing matches, the
        // selection starts at -1. The preselection is applied once, so a recomposition keeps the
        // user's choice.
        val selectedIndex = remember(index) { mutableStateOf(index) }

        // With no titles only NoDataView is shown, so neither the list nor the confirm button,
        // which indexes into data, is composed.
        if (data.isEmpty()) {
            NoDataView()
        } else {
            Column(
                Modifier
                    .background(Color.White)
                    .padding(horizontal = 15.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 标题
                LazyColumn(Modifier.weight(1f)) {
                    itemsIndexed(data) { itemIndex, item ->
                        val isSelected = selectedIndex.value == itemIndex
                        // The click lambda is remembered per row, keyed on the state holder and
                        // the row index, so each row keeps the same lambda across recompositions.
                        // Every row writes the same shared index, so only one row is highlighted
                        // at a time: tapping row 2 after row 1 moves the highlight to row 2.
                        val onClick = remember(selectedIndex, itemIndex) {
                            // 点击时更新选中状态
                            {
                                selectedIndex.value = itemIndex
                            }
                        }

                        // 标题内容
                        VideoTitleItem(item, isSelected, Modifier.noRippleClick(onClick = onClick))
                        // Gives a fixed 10dp gap after every title row, including the last one.
                        Spacer(Modifier.height(10.dp))
                    }
                }

                // 确认按钮
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 17.5.dp, end = 0.dp, bottom = 35.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(text = "确认",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .clip(RoundedCornerShape(50))
                            .background(
                                Brush.horizontalGradient(
                                    colors = listOf(Color(0xFFF23F44), Color(0xFFFC6B3F))
                                )
                            )
                            .wrapContentHeight()
                            .noRippleClick {
                                // The index is either -1 or a position in data, set by
                                // indexOfFirst or a row tap. For titles [A, B, C] with B
                                // preselected and C then tapped, the index is 2 and "C" is
                                // returned under the "data" extra.
                                if (selectedIndex.value != -1) {
                                    setResult(
                                        Activity.RESULT_OK,
                                        Intent().putExtra("data", data[selectedIndex.value].title)
                                    )
                                }
                                // finish runs whether or not a title was chosen, so confirming
                                // with nothing selected closes without setting the OK result.
                                finish()
                            },
                        color = Color.White,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Launches this fragment with the page title "全部标题" and returns an Observable of
         * ActivityResultInfo from startWithSampleActResult.
         */
        fun start(
            context: FragmentActivity,
            data: List<TemplateTitleList>,
            selected: String?
        ): Observable<ActivityResultInfo> {
            val args = bundleOf()
            // The list is stored under "data", the key setContentView reads back.
            args.putSerializable("data", data as Serializable)
            if (selected != null) {
                // A null selected is left out of the arguments, and setContentView then falls back
                // to an empty string.
                args.putSerializable("selected", selected)
            }
            return startWithSampleActResult(
                AllTitleFra::class.java, context, "全部标题",
                args
            )
        }
    }
}
