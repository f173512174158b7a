/*
 * Renders the note under the plan's time section as styled spans, stating how many works one
 * account posts a day, which equals the number of chosen time points. ProxyTimeContent exposes
 * this private summary to the rest of the module.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.proxy_plan.view.uiState.ProxyPlanState
import com.briralia.handshop.utils.composeColor

@Composable
private fun ProxyTimeSummary(uiState: ProxyPlanState) {
    // The count is timeList's size in the primary theme color; an empty list shows "--" rather
    // than 0, while three times show "3".
    SpannableText(
        modifier = Modifier.padding(top = 3.dp),
        color = R.color.grey_888888.composeColor(),
        fontSize = 12.sp,
        spans = listOf(
            "注：1个抖音号1天代发",
            (uiState.timeList.takeIf { it.isNotEmpty() }?.size?.let { it.toString() }
                ?: "--").span(
                SpanStyle(
                    color = AppTheme.colorPrimary.color
                )
            ).toAnnotatedString(),
            "个作品",
            "（每个抖音账号每个时间点发布1个视频作品）"
        )
    )
}

/** The foot of the plan's time section: how many works an account posts a day. */
@Composable
internal fun ProxyTimeContent(uiState: ProxyPlanState) = ProxyTimeSummary(uiState)
