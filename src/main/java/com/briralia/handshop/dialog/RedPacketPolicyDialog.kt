/*
 * Shows a centered dialog about a ranked cash reward: a title, a line giving how many top places
 * earn cash, one row per reward tier, and a button that closes the dialog. Callers go through show
 * in the companion, which fills title, sortNumber and rewardList on a fresh instance before
 * displaying it, so ComposableContent reads them already set. Main builds one LazyColumn whose
 * items come, in order, from top, list and the bottom button, so the header scrolls together with
 * the tiers.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.modle.formatPriceTwoDecimal
import com.briralia.handshop.task.task_target.model.RewardInfo
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

class RedPacketPolicyDialog : ComposeDialog<Boolean>() {
    /**
     * Number of top ranks that earn a reward, printed as-is in the highlighted middle of the
     * header line, so the default 0 appears as 0.
     */
    var sortNumber: Int = 0
    var title: String = ""
    /**
     * A val list that show appends to; the lazy list renders one row per entry in insertion order,
     * and an empty list leaves only the header and button.
     */
    val rewardList = mutableListOf<RewardInfo>()

    @Composable
    override fun ComposableContent() {
        // The full-width box centers the fixed-width card horizontally inside the dialog window.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Main()
        }
    }

    @Composable
    private fun Main() {
        // Fixed 280dp width with a white, 8dp-rounded background; rows inside use fillMaxWidth, so
        // they span this width rather than the screen.
        LazyColumn(
            modifier = Modifier
                .width(280.dp)
                .background(composeColor(R.color.white), RoundedCornerShape(CornerSize(8.dp))),
        ) {
            // These helpers are plain functions that register items on the scope, not composables;
            // the call order here is the order the rows appear: header, tiers, then button.
            top(this)
            list(this)
            // The button is the last item of the lazy list, so with many tiers the user scrolls
            // down to reach it.
            item {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Spacer(modifier = Modifier.height(16.dp))
                    BottomButton()
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }

        }
    }

    private fun top(lazyListScope: LazyListScope) {
        lazyListScope.item {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 25.dp),
                text = span(
                    title,
                    SpanStyle(
                        color = composeColor(R.color.black_222222),
                        fontSize = 15.sp
                    )
                ).toAnnotatedString(),
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(16.dp))
            // The 20dp start padding lines the icon up with the 20dp inset of the tier rows below.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp)
                    .background(composeColor(R.color.spec_bg))
                    .padding(start = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = composePaint(R.drawable.ic_task_red_package),
                    contentDescription = ""
                )

                // Three styled spans join into one line, and only the middle span, which holds
                // sortNumber, is red; sortNumber 10 gives 前10名 in red between the two black spans.
                Text(
                    modifier = Modifier.padding(start = 6.dp),
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = composeColor(R.color.black_222222),
                                fontSize = 12.sp
                            )
                        ) {
                            append("排名")
                        }
                        withStyle(
                            style = SpanStyle(
                                color = composeColor(R.color.red_f0142d),
                                fontSize = 12.sp
                            )
                        ) {
                            append("前${sortNumber}名")
                        }
                        withStyle(
                            style = SpanStyle(
                                color = composeColor(R.color.black_222222),
                                fontSize = 12.sp
                            )
                        ) {
                            append("可获得以下现金奖励")
                        }
                    },
                )
            }
        }
    }

    /**
     * Adds one lazy item per reward tier, reading rewardList when the list content is built, so
     * entries must be added before show.
     */
    private fun list(lazyListScope: LazyListScope) {
        with(lazyListScope){
            itemsIndexed(rewardList) { index, item ->
                ItemColumn(index, item)
            }
        }
    }

    @Composable
    fun ItemColumn(index: Int, item: RewardInfo) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // SpaceBetween pushes the rank text to the left edge and the reward amount to the
            // right edge of each 33dp row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(33.dp)
                    .padding(start = 20.dp, end = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both ranks must be non-null here. Ranks 1 and 5 render as the range 第1名至第5名;
                // when endRank is equal to or below startRank, such as 3 and 3, only 第3名 is shown.
                Text(
                    text = span(
                        if(item.endRank!! > item.startRank!!){
                            "第${item.startRank}名至第${item.endRank}名"
                        }else{
                            "第${item.startRank}名"
                        },
                        SpanStyle(
                            color = composeColor(R.color.grey_555555),
                            fontSize = 13.sp
                        )
                    ).toAnnotatedString(),
                )

                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = composeColor(R.color.grey_555555),
                                fontSize = 13.sp
                            )
                        ) {
                            append("奖励")
                        }
                        withStyle(
                            style = SpanStyle(
                                color = composeColor(R.color.colorPrimary),
                                fontSize = 13.sp
                            )
                        ) {
                            // The amount goes through formatPriceTwoDecimal and gets the 元 suffix,
                            // in the primary colour while the 奖励 label stays grey.
                            append(formatPriceTwoDecimal(item.rewardAmount) + "元")
                        }
                    },
                )

            }
        }

    }

    @Composable
    fun BottomButton() {
        // A 186x35dp pill with a two-stop horizontal gradient; 18dp corners on a 35dp height round
        // both ends fully. The click calls dismiss and does nothing else.
        Box(
            modifier = Modifier
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            composeColor("#FFF23F44"),
                            composeColor("#FFFC6B3F")
                        )
                    ), shape = RoundedCornerShape(18.dp)
                )
                .size(width = 186.dp, height = 35.dp)
                .noRippleClick(onClick = {
                    dismiss()
                }), contentAlignment = Alignment.TopStart
        ) {

            // Centered through align, which overrides the box's TopStart content alignment for
            // this child.
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = span(
                    "知道了，赶紧做任务",
                    SpanStyle(
                        color = composeColor(R.color.white),
                        fontSize = 14.sp
                    )
                ).toAnnotatedString()
            )
        }
    }

    /**
     * Asks the base dialog to place its window in the centre of the screen.
     */
    override fun getGravity(): Int = Gravity.CENTER

    companion object {
        fun show(
            act: FragmentActivity,
            title: String = "",
            sortNumber: Int = 0,
            rewardList: List<RewardInfo>
        ) {
            // A new instance on each call, so tiers from earlier calls never pile up. Fields are
            // set before show so the first composition reads them, and addAll copies the entries
            // into the dialog's own list, so later changes to the caller's list leave the dialog
            // unchanged.
            val dialog = RedPacketPolicyDialog()
            dialog.title = title
            dialog.rewardList.addAll(rewardList)
            dialog.sortNumber = sortNumber
            dialog.show(act)
        }
    }
}
