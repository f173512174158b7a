/*
 * Holds reusable composable lambdas: a 14sp "全选" text label, plus an indicator and a divider for a
 * tab row that draw nothing. Because they are fields of an object, callers share the same lambda
 * instances.
 */
package com.briralia.handshop.fragment.douyin.picture

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.TabPosition
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.utils.composeColor

object ImagDepotFragmentLambdas {
    internal val selectAllLabel: @Composable () -> Unit = {
        Text(
            text = "全选",
            color = composeColor(R.color.black_222222),
            fontSize = 14.sp,
            modifier = Modifier.padding(start = 5.dp),
        )
    }

    // Zero-height indicator, so no tab underline is drawn
    internal val noTabIndicator: @Composable (List<TabPosition>) -> Unit = { tabPositions ->
        Box(modifier = Modifier.height(0.dp))
    }

    /**
     * Supplying this empty lambda as the tab row divider removes the line under the tabs.
     */
    internal val noTabDivider: @Composable () -> Unit = {}
}
