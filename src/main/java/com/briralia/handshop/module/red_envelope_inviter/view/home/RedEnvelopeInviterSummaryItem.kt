/*
 * Renders one lazy-list item summarising the red-envelope inviter data: a grey 10dp separator
 * strip, then a white column with animated statistics above a row of three clickable counters.
 * Every count is read from uiState.value while composing, so a new value in that State recomposes
 * the item with fresh numbers. Click handlers are built from vm and context on each composition;
 * the statistics' record action and the first counter share the same handler type.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.home

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterMainResp
import com.briralia.handshop.module.red_envelope_inviter.vm.RedEnvelopeInviterHomeVM
import com.briralia.handshop.utils.composeColor

/**
 * Implements the composable function type over LazyItemScope, so an instance can be passed
 * wherever a composable item-content lambda with that scope is expected; invoke runs its body with
 * the scope as receiver.
 */
class RedEnvelopeInviterSummaryItem(
    private val uiState: State<RedEnvelopeInviterMainResp>,
    private val vm: RedEnvelopeInviterHomeVM,
    private val context: Context
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The opt-in is required because AnimatedContent below is marked with
     * ExperimentalAnimationApi.
     */
    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    override fun invoke(scope: LazyItemScope) = with(scope) {
        // Full-width 10dp strip in the back_ground colour, drawn above the white block to set it
        // apart from the preceding item.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(10.dp)
                .background(composeColor(R.color.back_ground))
        )
        // The white background spans the statistics and the counter row, but not the separator
        // strip above it.
        Column (
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Switches between the empty and the filled statistics when there are no orders
            AnimatedContent(
                targetState = uiState.value.orderNumSum == 0,
                transitionSpec = RedEnvelopeInviterTransitionSpec,
            ) { empty ->
                when {
                    // The boolean target flips the content: with orderNumSum 0 the empty view
                    // shows, while 3 orders gives false and the padded statistics view. Changes
                    // animate with RedEnvelopeInviterTransitionSpec.
                    empty -> RedEnvelopeInviterEmptyStatistics(
                        insideVM = vm,
                        onRecordClick = RedEnvelopeInviterRecordClick(vm, context),
                    )
                    else -> RedEnvelopeInviterHomeStatistics(
                        insideVM = vm,
                        modifier = Modifier.padding(
                            vertical = 20.dp,
                            horizontal = 12.dp
                        ),
                        onRecordClick = RedEnvelopeInviterRecordClick(vm, context),
                    )
                }
            }
            // Three labels, each with its count in parentheses and split by thin dividers; for
            // example, redPacketSum 5 renders its label followed by "(5)".
            Row(
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // Uses the same record click type as the statistics' onRecordClick, so both lead
                // to the same action; the 12dp padding comes after the click modifier, so the
                // padded area is also clickable.
                Text(
                    "红包记录 (${uiState.value.redPacketSum})",
                    modifier = Modifier
                        .noRippleClick(onClick = RedEnvelopeInviterRecordClick(vm, context))
                        .padding(12.dp),
                    color = composeColor(R.color.color_435fa1),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
                // A 0.7dp by 12dp vertical divider between the first and second labels.
                Spacer(
                    Modifier
                        .height(12.dp)
                        .width(0.7f.dp)
                        .background(composeColor("#6E435FA1")),
                )
                // Shows orderUserSum and opens the receiver action.
                Text(
                    "达人信息 (${uiState.value.orderUserSum})",
                    modifier = Modifier
                        .noRippleClick(onClick = RedEnvelopeInviterReceiverClick(vm, context))
                        .padding(12.dp),
                    color = composeColor(R.color.color_435fa1),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
                // Same divider, placed between the second and third labels.
                Spacer(
                    Modifier
                        .height(12.dp)
                        .width(0.7f.dp)
                        .background(composeColor("#6E435FA1")),
                )
                // Shows orderOpusNumSum and opens the works action.
                Text(
                    "达人作品 (${uiState.value.orderOpusNumSum})",
                    modifier = Modifier
                        .noRippleClick(onClick = RedEnvelopeInviterWorksClick(vm, context))
                        .padding(12.dp),
                    color = composeColor(R.color.color_435fa1),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
