/*
 * Shows each category name of the current plan as a small gray text chip with a thin rounded
 * border, reading the state's value so the chips follow its changes.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.briralia.handshop.R
import com.briralia.handshop.proxy_plan.model.ProxyPlanModel
import com.briralia.handshop.utils.composeColor

@Composable
private fun ContentCategories(proxyPlanState: State<ProxyPlanModel>) {
    // Names are mapped first, so each category, duplicates included, yields one chip; an empty
    // list emits nothing into the caller's layout.
    proxyPlanState.value.categories.map { it.categoryName }
        .forEach {
            // The border comes before the padding in the chain, so the 6dp by 2dp padding sits
            // inside the outline.
            Text(
                modifier = Modifier
                    .border(
                        0.5.dp,
                        R.color.gray_cccccc.composeColor(),
                        RoundedCornerShape(1.5.dp)
                    )
                    .padding(6.dp, 2.dp),
                text = it,
                color = R.color.grey_555555.composeColor(),
                fontSize = 12.sp
            )
        }
}
