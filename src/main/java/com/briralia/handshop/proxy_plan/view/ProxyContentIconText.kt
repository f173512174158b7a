/*
 * Builds the icon-and-text row of the plan's content section, whose contents depend on the view
 * model's release mode.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.sp

import com.briralia.handshop.R
import com.briralia.handshop.compose.IconText
import com.briralia.handshop.proxy_plan.model.ProxyPlanModel
import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.judge

@Composable
private fun ProxyPlan.ProxyContentIconText(vm: ProxyPlanVM, proxyPlanState: State<ProxyPlanModel>) {
    // judge picks by isReleaseMode(): the first list pairs a text, chosen by whether any
    // categories exist, with the right-arrow drawable, while the falseVal list holds one text and
    // no arrow.
    IconText(
        textColor = R.color.grey_555555.composeColor(),
        fontSize = 13.sp,
        contentList = vm.isReleaseMode().judge(
            listOf(
                if (proxyPlanState.value.categories.isNotEmpty()) "保存后统计可代发作品" else "请选择",
                R.drawable.img_proxy_plan_arrow_right
            ),
            falseVal = listOf("代发以下已生成且未发布的作品")
        ),
    )
}
