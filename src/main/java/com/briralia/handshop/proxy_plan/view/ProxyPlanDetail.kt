/*
 * Builds the plan detail screen as a title bar, a tab row and a horizontal pager, all reading the
 * state of a ProxyPlanVM. Math loads the plan detail and copies the pager's current page into
 * uiState.detailIndex, which Tab reads to highlight a label. Tapping a tab only scrolls the pager,
 * and the highlight then changes through that page-to-index sync. So detailIndex follows the
 * pager, not the tap. Title and Tab get the view model through viewModel() instead of a parameter,
 * and read the same uiState fields.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.compose.IconText
import com.briralia.handshop.compose_component.CommonNavTitle
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.douyin_followed.ui.work_distribution.DistributionDataScreen
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.judge
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ProxyPlanDetail {
    // 数据看板提示
    @Composable
    @WhiteBGPreviews
    private fun DistributionDataHint() {
        val vm = viewModel<ProxyPlanVM>()
        // The hint belongs to the second page, so nothing is drawn unless detailIndex is 1.
        if (vm.uiState.detailIndex == 1) {
            Text(
                text = "每晚12点更新视频数据，可前往抖音查看实时数据",
                color = R.color.gray_aaaaaa.composeColor,
                fontSize = 12.sp,
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .padding(bottom = 13.dp)
            )
        }
    }

    @Composable
    @WhiteBGPreviews
    fun Math(
        @PreviewParameter(ProxyPlanDetailPreview::class) vm: ProxyPlanVM,
    ) {
        val uiState = vm.uiState
        val detail by uiState.proxyPlanFlow.collectAsState()
        val pagerState = rememberPagerState()
        val coroutineScope = rememberCoroutineScope()
        // Keyed on Unit, so the fetch and the page collector start once when Math enters
        // composition. launchIn(this) ties the collector to the effect's scope, so it is cancelled
        // when Math leaves composition.
        LaunchedEffect(Unit) {
            vm.fetchPlanDetail()
            // keep the selected tab in sync with the pager
            snapshotFlow { pagerState.currentPage }.onEach {
                // snapshotFlow emits the current page first, so detailIndex is set on start as
                // well as on every later page change.
                uiState.detailIndex = it
            }.launchIn(this)
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(R.color.color_f5f5f5.composeColor)
        ) {
            Title()

            // The callback receives the index of the tapped tab.
            Tab {
                coroutineScope.launch {
                    // Jumps straight to the page with no animation and a zero offset. The tab
                    // highlight updates afterwards through the snapshotFlow collector, not here.
                    pagerState.scrollToPage(it, 0F)
                }
            }

            // One page per tab label, so adding a label to detailTabs also adds a page.
            HorizontalPager(
                count = uiState.detailTabs.size,
                state = pagerState,
            ) {
                // Page 0 shows the plan itself, and every other index goes to the distribution
                // data screen. For example, page 1 with a null planId opens that screen for plan
                // 0.
                when (it) {
                    0 -> Box(Modifier.padding(top = 10.dp)) { ProxyPlan().Main(vm) }
                    else -> DistributionDataScreen(planId = vm.planId ?: 0)
                }
            }
        }
    }

    @Composable
    @WhiteBGPreviews
    private fun Title() {
        val vm = viewModel<ProxyPlanVM>()
        // Collected separately from Math, so the title recomposes on its own when the plan detail
        // changes.
        val detail by vm.uiState.proxyPlanFlow.collectAsState()
        val navController = BlastStoreNavHost.localNav
        val context = LocalContext.current
        CommonNavTitle(
            title = "代发计划详情",
            rightMenuContent = {
                if (!detail.planEnded()) {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .noRippleClick {
                                context.route(RouterPath.PlanEditPage) {
                                    // The plan id is passed as a Long under "planId", and is 0
                                    // when the view model has none.
                                    it.putLong("planId", vm.planId ?: 0)
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text("编辑", color = R.color.black_222222.composeColor, fontSize = 16.sp, modifier = Modifier.padding(horizontal = 15.dp))
                    }
                }
            }
        )

        IconText(
            contentList = listOf(
                R.drawable.img_proxy_plan_detail_title_prefix,
                " " + (detail.name ?: "代发新品标题")
            ),
            textColor = R.color.grey_555555.composeColor,
            fontSize = 15.sp,
            modifier = Modifier
                .fillMaxWidth()
                .background(R.color.white.composeColor)
                .padding(horizontal = 15.dp, vertical = 7.dp)
        )
    }

    @Composable
    fun Tab(onSelect: (Int) -> Unit = {}) {
        val vm = viewModel<ProxyPlanVM>()
        val uiState = vm.uiState
        // Read from uiState rather than from a pager, so the highlight shows the last page the
        // pager reported.
        val currentDetailIndex = uiState.detailIndex
        val tabs = uiState.detailTabs
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(R.color.white.composeColor)
        ) {
            tabs.forEachIndexed { index, text ->
                val selected = currentDetailIndex == index
                Column(modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .padding(bottom = 13.dp)
                    .noRippleClick {
                        onSelect(index)
                    }
                ) {
                    // judge returns its first argument when selected is true. So the selected
                    // label is black and bold, and the others are grey and normal weight.
                    Text(text = text, Modifier.padding(top = 9.dp), color = selected.judge(R.color.black_222222, R.color.grey_555555).composeColor, fontSize = 16.sp, style = LocalTextStyle.current.copy(fontWeight = selected.judge(FontWeight.Bold, FontWeight.Normal)))
                    Box(
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .size(22.dp, 2.5.dp)
                            .align(Alignment.CenterHorizontally)
                            .ifRun(selected) {
                                background(
                                    Brush.horizontalGradient(
                                        listOf("#EF3A3F", "#FBC3C5")
                                            .map { colorHex -> colorHex.composeColor() }
                                    ), RoundedCornerShape(1.5.dp)
                                )
                            }
                    )
                }
            }
        }
    }

}
