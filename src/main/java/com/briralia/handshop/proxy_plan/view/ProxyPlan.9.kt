package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.SwitchButtonCompose
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import com.briralia.handshop.utils.composeColor

class ProxyPlan {

    // POI address section: title, hint and the switch that toggles carrying the POI address
    @WhiteBGPreviews
    @Composable
    fun POIContent(vm: ProxyPlanVM = viewModel()) {
        // Collecting as state recomposes this row whenever proxyPlanFlow emits, so the checked and
        // enabled flags follow the latest plan.
        val state = vm.uiState.proxyPlanFlow.collectAsState()
        Row(
            modifier = Modifier
                .background(composeColor(R.color.white))
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 17.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1f lets the texts take all width left over by the switch, keeping the switch
            // at the row's right edge even when the hint text wraps.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "携带POI地址",
                    color = composeColor(R.color.black_222222),
                    fontSize = 14.sp
                )
                Text(
                    text = "发布时自动携带作品创意管理的POI地址",
                    color = composeColor(R.color.grey_888888),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
            // In detail mode the switch is locked once the plan has ended
            SwitchBtn(
                isChecked = state.value.poiEnabled.isTrue(),
                isEnable = !vm.isDetailMode() || !state.value.planEnded(),
                onCheck = {
                    vm.setPOIEnabled(it)
                })
        }
    }

    /**
     * isEnable defaults to true, so callers that never lock the switch can leave it out.
     */
    @Composable
    fun SwitchBtn(
        modifier: Modifier = Modifier,
        isChecked: Boolean,
        isEnable: Boolean = true,
        onCheck: (check: Boolean) -> Unit,
    ) {
        // Fixed size shared by every switch on this screen: a 21.88dp thumb in a 24.5dp track
        // leaves about 1.31dp above and below it, since (24.5 − 21.88) / 2 ≈ 1.31.
        SwitchButtonCompose(
            modifier = modifier,
            width = 40.dp,
            height = 24.5.dp,
            thumbSize = 21.88.dp,
            check = isChecked,
            enable = isEnable,
            shouldCheckAfterClick = true,
            onCheck = onCheck
        )
    }

}
