/*
 * Builds the selected-topics screen body: a column inset by the given padding, an optional tip
 * banner, a white 45dp toolbar, then the plan list. The toolbar holds the sort control on the left
 * and a divider and filter icon pushed to the right. All inputs come from the constructor, and the
 * class keeps no state of its own. The same vm is given both to the sort-change handler and to
 * PlanPageList. The filter icon's click handler gets scope and scaffoldState.
 */
package com.briralia.handshop.template_plaza.section

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.douyin_followed.ui.plan.PlanPageVM
import com.briralia.handshop.douyin_followed.ui.plan.PlanPageList
import com.briralia.handshop.douyin_followed.ui.record.SortComponent
import com.briralia.handshop.douyin_followed.ui.record.SortComponentState
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing the composable function type lets an instance be passed anywhere a composable
 * content lambda is expected, such as the content slot of CompositionLocalProvider.
 */
internal class SelectedTopicsScreenContent(
    private val paddingValues: PaddingValues,
    private val context: Context,
    private val vm: PlanPageVM,
    private val sortComposableState: SortComponentState,
    private val scope: CoroutineScope,
    private val scaffoldState: ScaffoldState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Padding comes before background, so the back_ground colour fills only the padded inner
        // area and the inset region is left undrawn.
        Column(
            modifier = Modifier
                .padding(paddingValues = paddingValues)
                .background(color = composeColor(R.color.back_ground)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The tip is only shown to headquarters accounts that are not staff logins
            val user = AccountHelper.getUser()
            if (user.isFirstHeadquarters()) {
                if (!AccountHelper.isFromStaff()) {
                    topTips(context = context)
                }
            }
            // Background is set before the start padding, so the white covers the full row width
            // while only the children are shifted 5dp in.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .background(color = Color.White)
                    .padding(start = 5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A new SortChangeHandler is created on each recomposition of this row, built from
                // the vm and context held by this class.
                SortComponent(
                    modifier = Modifier
                        .fillMaxHeight(),
                    contentModifier = Modifier
                        .padding(horizontal = 15.dp),
                    state = sortComposableState,
                    onClick = SortChangeHandler(
                        vm = vm,
                        context = context,
                    )
                )
                // The weighted spacer takes all width left over, which pushes the divider and
                // filter icon to the row's end.
                Spacer(
                    modifier = Modifier
                        .weight(weight = 1f)
                )
                // A 0.7dp by 15dp spacer with a line colour acts as a thin vertical divider
                // between the sort control and the filter icon.
                Spacer(
                    modifier = Modifier
                        .height(height = 15.dp)
                        .width(width = 0.7.dp)
                        .background(color = composeColor(R.color.line_color_eeeeee))
                )
                // Because noRippleClick follows padding and size, the touch area is only the 13.5
                // by 17dp image and not its 20dp and 15dp margins.
                Image(
                    painter = R.drawable.img_coupon_filter.composePaint(),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 20.dp, end = 15.dp)
                        .size(
                            /* width = */ 13.5.dp,
                            /* height = */ 17.dp
                        )
                        .noRippleClick(onClick = CouponFilterClickHandler(scope = scope, scaffoldState = scaffoldState))
                )
            }
            // The list fills the column space below the toolbar.
            PlanPageList(
                vm = vm,
            )
        }
    }
}
