/*
 * Builds the plan detail list as one lazy column. It shows a header row bound to the plan state,
 * then either an empty-state row or one row per entry in the view model's list, and ends with a
 * grey filler box. Before each row is rendered, the entry is given the current plan's id.
 */
package com.briralia.handshop.douyin_followed.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.briralia.handshop.douyin_followed.entity.PlanEntity
import com.briralia.handshop.douyin_followed.ui.theme.color_F4F4F4
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.HorDividerBothEndsSpace

@Composable
fun ColumnScope.PlanDetailList(vm: PlanDetailVM, data: State<PlanEntity?>, detail: PlanDetail) {

    LazyColumn(
        modifier = Modifier
            .heightIn(max = 999.dp)
            .wrapContentHeight(),
    ) {

        item {
            PlanDetailHeaderItem(data)
        }

        if (vm.listData.isEmpty()) {
            item {
                planDetailEmptyState()
            }
        } else {
            itemsIndexed(vm.listData) { defPos, item ->
                if (defPos != 0) {
                    HorDividerBothEndsSpace()
                }
                // The id is written each time the row composes. It follows data.value, so it is
                // null while the plan is not loaded.
                item.planId = data.value?.id
                detail.TemplateItemView(data.value, item, defPos, vm)
            }
        }

        item {
            Box(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(color_F4F4F4)
            )
        }
    }
}
