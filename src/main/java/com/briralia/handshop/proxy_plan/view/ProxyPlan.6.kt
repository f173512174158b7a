package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.compose.IconText
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.fragment.ExpressTimeFragment
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import com.briralia.handshop.R
import com.briralia.handshop.utils.IntUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.formatterTime
import com.briralia.handshop.utils.judge
import java.util.Date
import kotlin.math.ceil

class ProxyPlan {

    // Proxy time section: the title, the grid of selected times and the hint
    // shown when the time intervals are too short.
    @WhiteBGPreviews
    @Composable
    fun ProxyTime(
        vm: ProxyPlanVM = viewModel()
    ) {
        val uiState = vm.uiState
        // The non-null assertion throws if no fragment activity is found. Its fragment manager is
        // needed to show the time picker.
        val fragmentActivity = ComposeExt.getFraAct(LocalContext)!!
        Column(
            Modifier
                .background(R.color.white.composeColor())
                .fillMaxWidth()
                .padding(15.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {

            Text(
                text = "代发时间",
                fontSize = 14.sp,
                color = R.color.black_222222.composeColor()
            )
            // The add tile shows only in release mode and while fewer than 10 times exist. At 10
            // times it disappears, giving ceil(10 / 4) = 3 rows.
            val isShowAdd = vm.isReleaseMode() && uiState.timeList.size < 10
            //行数量

            val rowNum = ceil((uiState.timeList.size + isShowAdd.judge(1, 0)) * 1.0 / 4).toInt()
            // The grid height is fixed from the row count, with 38dp per row for the 30dp cells.
            // For example, 5 times plus the add tile make 6 cells, so ceil(6 / 4) = 2 rows and
            // 76dp. If a cell is added without counting it in rowNum, the last row is cut off.
            LazyVerticalGrid(
                modifier = Modifier
                    .padding(top = 3.dp, bottom = 10.dp)
                    .height((rowNum * 38).dp),
                columns = GridCells.Fixed(4),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                content = {
                    //时间列表
                    items(uiState.timeList.size) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(30.dp)
                                .background(R.color.black_222222.composeColor(), RoundedCornerShape(50))
                        ) {
                            // The delete icon sits at the right end of the pill. Tapping it passes
                            // the entry's time string converted by IntUtils.string2int, so
                            // deletion is keyed by that value rather than by list position.
                            IconText(
                                modifier = Modifier
                                    .align(Alignment.CenterEnd)
                                    .clickable {
                                        //删除
                                        vm.deleteTime(uiState.timeList[it].time.let {
                                            it1 -> IntUtils.string2int(it1)
                                        })
                                    },
                                iconRes = listOf(R.drawable.ic_proxy_plan_delete),
                                imageWidth = 14,
                                imageHeight = 14
                            )

                            com.briralia.handshop.composelib.component.Text(
                                "${uiState.timeList[it].time}",
                                color = R.color.white.composeColor(),
                                fontSize = 12.sp,
                                modifier = Modifier
                                    .align(Alignment.Center)
                            )
                        }
                    }
                    //增加时间

                    if (isShowAdd) item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(30.dp)
                                .clickable {
                                    val currentTime = Date()
                                    // The picker opens preset to the current time, formatted with
                                    // the picker's own TIME_FORMAT.
                                    ExpressTimeFragment
                                        .newInstance(
                                            currentTime
                                                .formatterTime(ExpressTimeFragment.TIME_FORMAT)
                                        )
                                        .setOnConfirLisenter {
                                            // The confirmed value is added using the default
                                            // formatterTime pattern, not TIME_FORMAT.
                                            vm.addTime(it.formatterTime())
                                        }.show(fragmentActivity.supportFragmentManager)
                                }
                                .background(
                                    R.color.white.composeColor(), RoundedCornerShape(50)
                                )
                                .border(
                                    1.dp,
                                    R.color.colorCommon.composeColor(),
                                    RoundedCornerShape(50)
                                )
                        ) {
                            Text(
                                "+ 增加",
                                color = R.color.colorCommon.composeColor(),
                                fontSize = 12.sp,
                                modifier = Modifier
                                    .align(Alignment.Center)
                            )
                        }
                    }


                }
            )
            // The warning about gaps under 30 minutes appears only when the UI state reports it.
            if (uiState.showTimeHint()) {
                IconText(
                    modifier = Modifier
                        .padding(top = 10.dp, bottom = 5.dp),
                    iconRes = listOf(R.drawable.img_proxy_plan_hint, " 添加的时间间隔需大于30分钟，请重新调整！"),
                    color = "#B37D2C".composeColor(),
                    fontSize = 12.sp
                )
            }

            // ProxyTimeContent is wrapped in AppTheme, while the parts above use explicit colours.
            AppTheme {
                ProxyTimeContent(uiState)
            }

        }
    }
}
