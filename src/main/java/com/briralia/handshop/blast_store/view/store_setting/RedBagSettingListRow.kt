/*
 * Draws one card in a red bag settings list and lets the user open its details, open its receive
 * list or toggle it on and off. The row class is itself a composable function object, so a list
 * can call it like a lambda. Amounts, counts, limits and times come from a fixed RedBagData, but
 * the status comes from a MutableState shared with the caller. That state picks the status label,
 * whether the switch is shown and its position. The switch writes the state back only after the
 * view model's update call reports on the main thread, and that write recomposes the card.
 */
package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController

import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.blast_store.model.RedBagData
import com.briralia.handshop.blast_store.route.Screen
import com.briralia.handshop.blast_store.vm.RedBagSettingVM
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.SwitchButtonCompose
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.DpExt.withToSp
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.f2y
import com.briralia.handshop.utils.timeFormat

/**
 * statusState is read and written here rather than taken from data, so a status change shows
 * without replacing data; list supplies the receive-list action behind the inline "查看" link.
 */
internal class RedBagSettingListRow constructor(
    private val nav: NavHostController,
    private val statusState: MutableState<Int>,
    private val data: RedBagData,
    private val list: RedBagSettingList,
    private val activity: FragmentActivity,
    private val vm: RedBagSettingVM
) :
    @Composable
    () -> Unit {
    @Composable
    override fun invoke() {
        // Modifier order matters: the first two paddings sit outside the white rounded background
        // and space the cards apart, while the last padding is inside the background.
        Box(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .padding(bottom = 10.dp)
                .background(color = composeColor(R.color.white), shape = RoundedCornerShape(8.dp))
                .padding(start = 17.5.dp, end = 15.dp, top = 18.dp, bottom = 17.dp)
        ) {
            // 上面的部分
            Row(
                modifier = Modifier.noRippleClick(onClickAction = {
                    when (statusState.value) {
                        // Every status, matched here or not, navigates to the same details route
                        // for data.id.
                        RedBagData.Status.DISTRIBUTION.value, RedBagData.Status.UN_START.value -> {
                            nav.navigateEx(Screen.RED_BAG_DETAILS.createRoute(data.id))
                        }

                        else -> {
                            nav.navigateEx(Screen.RED_BAG_DETAILS.createRoute(data.id))
                        }
                    }
                }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The icon is decorative, so its content description is empty; the top padding
                // lines it up with the first text line.
                Image(
                    modifier = Modifier
                        .padding(top = (4).dp)
                        .size(width = (22.5).dp, height = 24.dp),
                    painter = composePaint(resId = R.drawable.img_red_bag_setting_list),
                    contentDescription = ""
                )
                // weight(1f) gives this column all width left over after the icon and the status
                // column, which keeps the status label at the right edge.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Both amounts are passed through f2y before the text adds the 元 unit.
                    Text(
                        text = span(
                            text = "红包金额: ${data.totalAmount.f2y}元 剩余${data.surplusAmount.f2y}元",
                            spanStyle = SpanStyle(color = composeColor("#131415"), fontSize = 15.sp)
                        ).toAnnotatedString()
                    )
                    // The top padding works out to 4.5dp, and the line height is given in dp and
                    // passed through withToSp. For totalCount 10 and receivedCount 3 the first
                    // line reads "领取情况：10（3/7）", with the received count in the theme's primary
                    // color.
                    SpannableText(
                        modifier = Modifier
                            .wrapContentHeight()
                            .padding(top = 3.5.dp + 1.dp),
                        color = composeColor(R.color.grey_555555),
                        fontSize = 12.sp,
                        style = LocalTextStyle.current.copy(
                            lineHeight = 20.5f.dp.withToSp
                        ),
                        text = listOf(
                            "领取情况：${data.totalCount}（",
                            span(
                                text = "${data.receivedCount}",
                                spanStyle = SpanStyle(color = AppTheme.colorPrimary.color)
                            ),
                            "/${data.totalCount - data.receivedCount}）",
                            MInlineTextContent(13.dp.withToSp) {
                                // This inline "查看" link opens the receive list through
                                // list.checkRedBagGetList; its placeholder is 13dp passed through
                                // withToSp.
                                Text(
                                    text = "查看",
                                    modifier = Modifier.noRippleClick {
                                        list.checkRedBagGetList(activity)
                                    }
                                )
                            },
                            "\n个数限制：${data.limitDays}天内只能领${data.limitReceiveNum}次",
                            "\n领取条件：视频发布达到${data.redCondition}小时",
                            if (data.failedReceiveAmount > 0 && data.refundStatus.isTrue() && data.failedReceiveCount > 0) {
                                "\n退回情况：${data.failedReceiveCount}个红包领取失败，原路退回${data.failedReceiveAmount.f2y}元"
                            } else {
                                ""
                            }
                        )
                    )
                    // createTime is shown as month, day, hour and minute, with no year.
                    Text(
                        modifier = Modifier.padding(top = 9.5.dp),
                        text = data.createTime.timeFormat("MM月dd日 HH:mm"),
                        fontSize = 11.sp,
                        color = composeColor(R.color.grey_888888)
                    )
                }
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.End
                ) {
                    // Only DISTRIBUTION and UN_START have their own labels. Every other status,
                    // STOP included, shows "已结束", and only DISTRIBUTION is drawn in red.
                    Text(
                        text = when (statusState.value) {
                            RedBagData.Status.DISTRIBUTION.value -> span(
                                text = "派发中",
                                spanStyle = SpanStyle(color = composeColor("#EF3A3F"))
                            )

                            RedBagData.Status.UN_START.value -> span(text = "未开启")
                            else -> span(text = "已结束")
                        }.toAnnotatedString(),
                        color = composeColor(R.color.grey_888888), fontSize = 12.sp
                    )
                }
            }
            // The switch is hidden only for END. After the user switches a card off, the status
            // becomes STOP, so the label reads "已结束" but the switch stays visible and can turn the
            // card back on.
            if ((statusState.value == RedBagData.Status.END.value).not()) {
                // Aligned to the Box's bottom end, the switch is drawn over the card's lower right
                // corner. It shows as on only for DISTRIBUTION, so UN_START and STOP both start in
                // the off position.
                SwitchButtonCompose(
                    modifier = Modifier.align(Alignment.BottomEnd),
                    value = statusState.value == RedBagData.Status.DISTRIBUTION.value,
                    useAnimate = true,
                    onChange = { on ->
                        vm.updateStatus(
                            activity,
                            if (on) RedBagData.REDBAG_STATUS_NORMAL else RedBagData.REDBAG_STATUS_STOP,
                            data.id
                        ).observeOnMain {
                            // The new status is taken from the requested switch value, and only
                            // after the update call reports back on the main thread. On becomes
                            // DISTRIBUTION, and off becomes STOP. Writing the shared MutableState
                            // recomposes this item with the new label and switch position.
                            if (on) {
                                statusState.value = RedBagData.Status.DISTRIBUTION.value
                            } else {
                                statusState.value = RedBagData.Status.STOP.value
                            }
                        }
                    }
                )
            }
        }
    }
}
