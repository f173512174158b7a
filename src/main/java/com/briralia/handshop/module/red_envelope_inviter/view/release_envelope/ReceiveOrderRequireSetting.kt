/*
 * These composables draw the order-requirement section of the red-envelope release form: a header,
 * then the order-count, carrying-capacity and follower rows, then either an expand bar or the IP,
 * work-count and window-sales rows. Each row builds its display text from RedEnvelopeInviterInfo
 * flags and values. On click it either shows a toast, when that requirement is already fixed per
 * tier by the order-count setting, or opens a dialog. The dialog's callback writes the new values
 * straight back into the same uiState fields. The view model supplies the expand flag, the
 * already-created check and the level and address dialogs.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.briralia.handshop.R
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * 接单要求设置
 */
@Composable
fun ReceiveOrderRequireSetting(vm: ReleaseRedEnvelopeInviterVM, uiState: RedEnvelopeInviterInfo) {

    val mContext = LocalContext.current

    Row(modifier = Modifier.height(40.dp), verticalAlignment = Alignment.Top) {
        Text(
            text = "接单要求",
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .align(Alignment.CenterVertically),
            color = composeColor(R.color.grey_888888),
            fontSize = 14.sp
        )
    }

    ROROrderNumItem(vm, uiState) //接单人数设置item

    HorDividerBothEndsSpace() //间隙

    RORCarryingCapacityItem(vm, uiState) //带货力设置item

    HorDividerBothEndsSpace()

    RORFansNumItem(uiState) //粉丝量设置item

    HorDividerBothEndsSpace()

    //更多要求
    val showMoreRequire = remember { vm.orderRequireMoreSettingExpanded }
    if (showMoreRequire.value) {
        //ip地址
        RORIpAddressItem(uiState) {
            // The address is chosen through the view model; RORIpAddressItem only formats
            // provinceName and districtName for display.
            vm.showSelectAddressDialog(mContext)
        }

        HorDividerBothEndsSpace()

        //作品数设置
        RORWorkNumItem(uiState)

        HorDividerBothEndsSpace()

        //橱窗销量设置
        RORWindowSaleItem(uiState)

    } else {
        // Collapsed state: centred text with an inline icon glyph, and tapping anywhere on the
        // full-width row expands it.
        SpannableText(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White)
                .padding(vertical = 17.5.dp)
                .noRippleClick {
                    showMoreRequire.value = true
                },
            color = composeColor(R.color.grey_888888),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            text = listOf(
                "展开更多要求",
                MInlineTextContent(content = {
                    IconFont(
                        text = "\uE627", width = 10f, height = 10f
                    )
                }),
            )
        )
    }
}

/**
 * 接单要求-带货力设置
 */
@Composable
fun RORCarryingCapacityItem(vm: ReleaseRedEnvelopeInviterVM, uiState: RedEnvelopeInviterInfo) {
    // The context is read during composition for the same reason as in ReceiveOrderRequireSetting.
    // In the specified-capacity mode the first tier's level is shown: level 3 gives (3, "≥Lv3"),
    // while an empty list gives (-1, "≥Lv").
    val mContext = LocalContext.current

    //值,显示内容
    val (value, text) = if (uiState.orderRequire == RedEnvelopeInviterInfo.OrderRequireType.TYPE_CARRYING_CAPACITY.type) {
        //如果是指定带货力设置
        Pair(
            uiState.sellGoodsSettingList.firstOrNull()?.level ?: -1,
            "≥Lv${uiState.sellGoodsSettingList.firstOrNull()?.level ?: ""}"
        )
    } else {
        // Without per-tier levels, the isSellGoods flag decides: sellGoodsNum 2 gives (2, "≥Lv2"),
        // otherwise -1 stands for no level and the text reads 无最低要求.
        if (isTrue(uiState.isSellGoods)) {//不指定要求
            Pair(uiState.sellGoodsNum, "≥Lv${uiState.sellGoodsNum}")
        } else Pair(-1, "无最低要求")
    }

    // value is passed to the level dialog as its current selection. Edits are refused while the
    // order-count setting specifies capacity tiers, because the level then comes from
    // sellGoodsSettingList.
    CommonItem(
        required = true,
        title = "带货力",
        action = text,
        placeholder = "",
    ) {
        if (uiState.orderRequire == RedEnvelopeInviterInfo.OrderRequireType.TYPE_CARRYING_CAPACITY.type) {
            ViewUtils.showToast("已指定带货力的接单人数，无法操作")
        } else {
            vm.showSelectCarryCapacityLevelDialog(mContext, value)
        }
    }
}

/**
 * 接单要求-粉丝量设置
 */
@Composable
fun RORFansNumItem(uiState: RedEnvelopeInviterInfo) {

    // null means no requirement. In the specified-followers mode the first tier's min is used, or
    // 0 for an empty list; otherwise followerNum is used only when isFollowerNum is set, so
    // followerNum 500 shows "≥500".
    var fansNum: Int? = null
    if (uiState.orderRequire == RedEnvelopeInviterInfo.OrderRequireType.TYPE_NUM_OF_FANS.type) {
        fansNum =
            uiState.followerNumSettingList.firstOrNull()?.min ?: 0
    } else if (isTrue(uiState.isFollowerNum)) {
        fansNum = uiState.followerNum
    }

    // The dialog starts at fansNum or 0 and caps input at 9999999. The callback derives
    // isFollowerNum from whether newVal is nonzero, so entering 0 clears the requirement flag.
    val showDialog = BindLimitRequireDialog(
        fansNum ?: 0,
        9999999,
        "粉丝量的最低要求",
        "接单达人的粉丝量需大于等于设置的数值",
    ) { newVal ->
        uiState.isFollowerNum = getIntValue(newVal != 0)
        uiState.followerNum = newVal
    }

    CommonItem(
        required = true,
        title = "粉丝量",
        action = if (fansNum == null) "无最低要求" else "≥${fansNum}",
        placeholder = "",
    ) {
        if (uiState.orderRequire == RedEnvelopeInviterInfo.OrderRequireType.TYPE_NUM_OF_FANS.type) {
            ViewUtils.showToast("已指定粉丝量的接单人数，无法操作")
        } else {
            showDialog()
        }
    }
}

/**
 * 接单要求-接单人数设置
 */
@Composable
fun ROROrderNumItem(vm: ReleaseRedEnvelopeInviterVM, uiState: RedEnvelopeInviterInfo) {
    val show = remember {
        mutableStateOf(false)
    }

    // Once vm.isAlreadyCreate() is true, the row is drawn at half opacity. Because the click
    // re-checks that call at tap time, taps then do nothing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (vm.isAlreadyCreate()) 0.5f else 1f)
            .background(Color.White)
            .padding(start = 8.dp, top = 17.dp, end = 14.5.dp, bottom = 17.dp)
            .noRippleClick {
                if (vm.isAlreadyCreate()) {
                } else {
                    show.value = true
                }
            },
        horizontalAlignment = Alignment.End
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // A red asterisk and the title are joined in one annotated string so they share a
            // baseline.
            Text(text = buildAnnotatedString {
                withStyle(data = "*", style = SpanStyle(color = composeColor(R.color.red_f0142d), fontSize = 14.sp))
                withStyle(data = "接单人数", style = SpanStyle(color = composeColor(R.color.black_222222), fontSize = 14.sp))
            })


            // The weighted spacer takes the remaining width, pushing the count, the divider, the
            // mode label and the arrow to the right edge.
            Spacer(modifier = Modifier.weight(1f))

            Text(
                text = "${uiState.orderNum}个",
                color = composeColor(R.color.grey_555555),
                fontSize = 14.sp
            )

            Spacer(
                modifier = Modifier
                    .padding(horizontal = 5.dp)
                    .width(1.dp)
                    .height(10.dp)
                    .background(composeColor(R.color.gray_eeeeee))
            )

            // Any orderRequire value other than the two specified types falls back to the 不指定要求
            // label.
            var orderRequirementsText = "不指定要求"
            if (uiState.orderRequire == RedEnvelopeInviterInfo.OrderRequireType.TYPE_CARRYING_CAPACITY.type) {
                orderRequirementsText = "指定带货力"
            } else if (uiState.orderRequire == RedEnvelopeInviterInfo.OrderRequireType.TYPE_NUM_OF_FANS.type) {
                orderRequirementsText = "指定粉丝量"
            }

            Text(
                text = orderRequirementsText,
                color = composeColor(R.color.grey_555555),
                fontSize = 14.sp
            )

            Image(
                painter = composePaint(id = R.drawable.ic_right_arrow_15x27),
                contentDescription = null,
                modifier = Modifier.padding(start = 9.dp)
            )
        }

        // Tier chips appear only in the two specified modes, one per list entry, wrapping
        // right-aligned. Level 2 with 5 orders reads "Lv2  5个"; min 1000 with 3 orders reads
        // "≥1000粉  3个".
        if (uiState.orderRequire == RedEnvelopeInviterInfo.OrderRequireType.TYPE_CARRYING_CAPACITY.type) {
            FlowRow(
                modifier = Modifier.padding(top = 6.dp, end = 15.dp),
                mainAxisAlignment = MainAxisAlignment.End,
                crossAxisSpacing = 6.dp,

                ) {
                uiState.sellGoodsSettingList.forEach {
                    OrderNumItemText("Lv${it.level}  ${it.orderNum}个")
                }
            }
        } else if (uiState.orderRequire == RedEnvelopeInviterInfo.OrderRequireType.TYPE_NUM_OF_FANS.type) {
            FlowRow(
                modifier = Modifier.padding(top = 6.dp, end = 15.dp),
                mainAxisAlignment = MainAxisAlignment.End,
                crossAxisSpacing = 6.dp,

                ) {
                uiState.followerNumSettingList.forEach {
                    OrderNumItemText("≥${it.min}粉  ${it.orderNum}个")
                }
            }
        }
    }
    // Placed after the Column, so the dialog is composed in every state. Its visibility rests only
    // on show.
    ReceiveOrderNumSettingDialog(uiState, show) {}
}

@Composable
fun OrderNumItemText(text: String) {
    // The start padding comes before the border, so it leaves a 5dp gap between chips outside the
    // outline. The last padding sits inside the background.
    Text(
        text = text,
        modifier = Modifier
            .padding(start = 5.dp)
            .border(border = BorderStroke(0.5.dp, composeColor(R.color.gray_dddddd)), shape = RoundedCornerShape(2.dp))
            .background(composeColor(R.color.back_ground_f8f8f8))
            .padding(horizontal = 10.dp, vertical = 1.5.dp),
        color = composeColor(R.color.grey_555555),
        fontSize = 12.sp
    )
}

/**
 * 接单要求-ip地址设置
 */
@Composable
fun RORIpAddressItem(uiState: RedEnvelopeInviterInfo, onClick: () -> Unit) {
    // The district is appended after two spaces only when it is non-empty. An empty province shows
    // 无最低要求 even if a district is set.
    CommonItem(
        required = true,
        title = "IP属地",
        action = if (uiState.provinceName.isNotEmpty()) {
            uiState.provinceName + if (uiState.districtName.isNotEmpty()) {
                "  ${uiState.districtName}"
            } else ""
        } else "无最低要求",
        placeholder = "",
        onClick = onClick
    )
}

/**
 * 接单要求-点赞作品数占比设置
 */
@Composable
fun RORPraiseWorkNumItem(uiState: RedEnvelopeInviterInfo) {
    // With the switch off, both values become 0. Since the display checks only praiseNum, thumbNum
    // 0 with proportion 20 also shows 无最低要求; 100 and 30 show "100点赞以上作品占比30%".
    val openSwitch = isTrue(uiState.isProportion)
    val (praiseNum, percent) = if (openSwitch) {
        Pair(uiState.thumbNum, uiState.proportion)
    } else {
        Pair(0, 0)
    }

    CommonItem(
        required = true,
        title = "点赞作品占比",
        action = if (praiseNum == 0) "无最低要求" else "${praiseNum}点赞以上作品占比${percent}%",
        placeholder = "",
        onClick = PraiseWorkPercentLimitRequireDialog(praiseNum, percent) { newPraiseNum, newPercent ->
            uiState.isProportion = if (newPraiseNum == 0 && newPercent == 0) 1 else 2
            // isProportion was just set to 1 when both new values are 0 and to 2 otherwise, so (0,
            // 0) gives 1 and (100, 30) gives 2.
            uiState.thumbNum = newPraiseNum
            uiState.proportion = newPercent
        }
    )
}

/**
 * 接单要求-作品设置
 */
@Composable
fun RORWorkNumItem(uiState: RedEnvelopeInviterInfo) {
    // workNum stays 0 unless isOpusNum is set, and 0 both shows 无最低要求 and seeds the dialog, which
    // caps input at 9999.
    val openSwitch = isTrue(uiState.isOpusNum)
    var workNum = 0
    if (openSwitch) workNum = uiState.opusNum

    CommonItem(
        required = true,
        title = "作品数",
        action = if (workNum == 0) "无最低要求" else "≥${workNum}",
        placeholder = "",
        onClick = BindLimitRequireDialog(
            workNum,
            9999,
            "作品数的最低要求",
            "接单达人的作品数需大于等于设置的数值",
        ) { newVal ->
            uiState.isOpusNum = getIntValue(newVal != 0)
            // As with the follower row, a nonzero value sets isOpusNum through getIntValue and 0
            // clears it.
            uiState.opusNum = newVal
        }
    )
}

/**
 * 接单要求-橱窗销量设置
 */
@Composable
fun RORWindowSaleItem(uiState: RedEnvelopeInviterInfo) {
    // num reads showWindowNum only when the flag is set. The dialog caps input at 999999, and
    // entering 0 clears isShowWindowNum.
    val openSwitch = isTrue(uiState.isShowWindowNum)
    var num = 0
    if (openSwitch) num = uiState.showWindowNum

    CommonItem(
        required = true,
        title = "橱窗销量",
        action = if (num == 0) "无最低要求" else "≥${num}",
        placeholder = "",
        onClick = BindLimitRequireDialog(
            num,
            999999,
            "橱窗销量最低要求",
            "接单达人的橱窗销量需大于等于设置的数值",
        ) { newVal ->
            uiState.isShowWindowNum = getIntValue(newVal != 0)
            uiState.showWindowNum = newVal
        }
    )
}
