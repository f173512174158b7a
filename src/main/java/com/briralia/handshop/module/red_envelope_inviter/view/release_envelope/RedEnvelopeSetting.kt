/*
 * Builds the Compose UI for the red-envelope reward section of the release screen. The section has
 * three modes: one amount per envelope, an amount per carrying-capacity level, or fan-count tiers.
 * Which one shows depends on uiState.type, and after it comes a total line. Every editor writes
 * straight into the mutable fields and snapshot lists of RedEnvelopeInviterInfo, and
 * RedEnvelopeSetting then stores getRedEnvelopeTotalAmount() into uiState.amount during
 * composition. The tier tables keep their ranges joined up by rewriting the previous tier's max
 * whenever a min changes or a tier is removed. FansSettingItem and CarryingCapacityLevelItem are
 * stateless rows whose callers filter and store the input.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.compose_component.NumFilter
import com.briralia.handshop.compose_component.TextFieldFilter
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.ext.matchNum
import com.briralia.handshop.ext.parseMoney
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * Shared by every amount field in this file (the per-envelope amount, the level amounts and the
 * fan-tier amounts), so they all filter input the same way through TextFieldFilter.
 */
val redEnvelopeNumFilter = NumFilter(4, 2, true)

/**
 * Renders the reward section for the mode in uiState.type. Inputs are dimmed and disabled once
 * vm.isAlreadyCreate() is true.
 */
@Composable
fun RedEnvelopeSetting(vm: ReleaseRedEnvelopeInviterVM, uiState: RedEnvelopeInviterInfo) {

    Text(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp),
        text = "红包奖励",
        color = composeColor(R.color.grey_888888),
        fontSize = 14.sp
    )
    // Each branch matches one DistributionType code. Any other value draws no editor, but the
    // divider and total below still render.
    when (uiState.type) {
        // Dimmed to 0.5 alpha when already created. The text field's enabled flag is also turned
        // off, so the amount cannot change.
        RedEnvelopeInviterInfo.DistributionType.TYPE_AVERAGE.type -> CommonItemRow(
            Modifier.alpha(if (vm.isAlreadyCreate()) 0.5f else 1f),
            {}
        ) {
            CommonItemTitle("每个红包金额")
            // remember has no keys, so the text is seeded from avgAmount only on first
            // composition. Later changes to avgAmount made elsewhere will not refresh the field. A
            // zero amount seeds "" so the placeholder shows instead of a formatted 0.
            var totalAmount by remember {
                mutableStateOf(if (DataUtil.isZero(uiState.avgAmount)) "" else uiState.avgAmount.formatPrice())
            }

            MTextFieldObject.MTextField(
                totalAmount,
                Modifier
                    .padding(start = 20.dp, end = 5.dp)
                    .weight(1f),
                buildAnnotatedString {
                    withStyle(
                        "请输入",
                        SpanStyle(
                            color = composeColor(R.color.grey_888888),
                            fontSize = 14.sp,
                        )
                    )
                },
                Alignment.CenterEnd,
                Alignment.CenterEnd,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                enabled = !vm.isAlreadyCreate(),
                textStyle = TextStyle(
                    color = composeColor(R.color.grey_555555),
                    fontSize = 14.sp,
                ),
                onValueChanged = TextFieldFilter(redEnvelopeNumFilter).onValueChangedDelegate {
                    // The raw text is kept locally for display, while avgAmount receives the
                    // parsed money value. Both are set only in the callback the filter delegate
                    // invokes.
                    totalAmount = it
                    uiState.avgAmount = it.parseMoney()
                }
            )
            Text(
                text = "元",
                color = composeColor(R.color.grey_555555),
                fontSize = 14.sp,
            )
        }

        // Level and fan editors receive the inverse of isAlreadyCreate as their enabled flag and
        // handle the dimming themselves.
        RedEnvelopeInviterInfo.DistributionType.TYPE_LEVEL.type -> RedEnvelopeLevelSetting(
            uiState,
            !vm.isAlreadyCreate()
        )

        RedEnvelopeInviterInfo.DistributionType.TYPE_NUM_OF_FANS.type -> FansSetting(
            uiState,
            !vm.isAlreadyCreate()
        )
    }
    HorDividerBothEndsSpace()
    // Runs on every recomposition, so uiState.amount always matches whatever the current editor
    // last wrote before the total is drawn.
    uiState.amount = uiState.getRedEnvelopeTotalAmount()
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(vertical = 17.5f.dp),
        text = buildAnnotatedString {
            withStyle(
                "红包总额 ",
                SpanStyle(
                    color = composeColor(R.color.grey_555555),
                    fontSize = 14.sp,
                )
            )
            // A total of exactly 0L shows "--" rather than a formatted zero price.
            withStyle(
                if (uiState.amount == 0L) "--" else "${
                    uiState.amount.formatPrice()
                }元",
                SpanStyle(
                    color = composeColor(R.color.red_f0142d),
                    fontSize = 14.sp,
                )
            )
        },
        textAlign = TextAlign.Center
    )
}

/**
 * Per-level editor: one row per CarryingCapacityLevel, each holding a raw amount text and a parsed
 * amount on the shared levelSettingList.
 */
@Composable
fun RedEnvelopeLevelSetting(uiState: RedEnvelopeInviterInfo, enabled: Boolean) {
    // Seeds the list only when it is empty, so entries the user has typed survive recomposition.
    // Each new entry takes its enum index, a state holding the level value and an amount state
    // starting at 0L.
    if (uiState.levelSettingList.isEmpty()) {
        uiState.levelSettingList.addAll(RedEnvelopeInviterInfo.CarryingCapacityLevel.values()
            .mapIndexed { index, level ->
                RedEnvelopeInviterInfo.RedEnvelopeLevelType(
                    index,
                    mutableStateOf(level.level),
                    mutableStateOf(0L)
                )
            })
    }
    val levelSettingList = uiState.levelSettingList
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(
                start = 15.dp,
                top = 17.5F.dp,
                end = 15.dp,
                bottom = 5.dp
            ),
        text = "按达人等级设置单个接单红包",
        color = composeColor(R.color.black_222222),
        fontSize = 14.sp,
    )
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 15.dp, end = 15.dp, bottom = 10.dp),
        text = "不输入则不要求，达人如高于指定等级也可领红包（例：如还剩余Lv5红包奖励，Lv6达人可领取）",
        color = composeColor(R.color.grey_888888),
        fontSize = 12.sp,
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 15.dp)
    ) {
        // The alpha is applied to the whole table, including the header, while the white Box
        // behind it stays opaque.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(if (!enabled) 0.5f else 1f)
                .background(composeColor(R.color.back_ground_f8f8f8))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = 13.5f.dp,
                        bottom = 5.dp,
                    ),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    modifier = Modifier.weight(1f),
                    text = "带货力",
                    color = composeColor(R.color.black_222222),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(21.dp))
                Text(
                    modifier = Modifier.weight(1f),
                    text = "红包奖励",
                    color = composeColor(R.color.black_222222),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
            // Draws a divider before every row except the first. The row title is "Lv" followed by
            // the level value, for example Lv5.
            levelSettingList.forEachIndexed { index, type ->
                if (index != 0) HorizontalDivider()
                CarryingCapacityLevelItem(
                    title = "Lv${type.level}",
                    value = type.amountText,
                    enabled = enabled,
                    onValueChanged = TextFieldFilter(redEnvelopeNumFilter).onValueChangedDelegate {
                        // amountText keeps exactly what was typed for redisplay, and amount holds
                        // parseMoney's result, which is the value used for totals.
                        type.amountText = it
                        type.amount = it.parseMoney()
                    }
                )
            }
        }
    }
}


/**
 * Stateless level row: a centered title, a spacer, then a centered amount field. Every edit is
 * forwarded unchanged to onValueChanged, so the caller must update the value it passes back or the
 * field will not change.
 */
@Composable
fun CarryingCapacityLevelItem(
    title: String,
    value: String,
    enabled: Boolean = true,
    onValueChanged: (String) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(30.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = title,
            color = composeColor(R.color.black_222222),
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.width(21.dp))

        MTextFieldObject.MTextField(
            value,
            Modifier
                .fillMaxHeight()
                .weight(1f),
            buildAnnotatedString {
                withStyle(
                    "请输入",
                    SpanStyle(
                        color = composeColor(R.color.gray_aaaaaa),
                        fontSize = 12.sp,
                    )
                )
            },
            Alignment.Center,
            Alignment.Center,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            enabled = enabled,
            textStyle = TextStyle(
                color = composeColor(R.color.grey_555555),
                fontSize = 12.sp,
            ),
            onValueChanged = onValueChanged
        )
    }

}


/**
 * Fan-tier editor: a header line with an optional add button above the tier table. The same
 * enabled flag controls both the minimum and the amount columns.
 */
@Composable
fun FansSetting(uiState: RedEnvelopeInviterInfo, enabled: Boolean = true) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 15.dp, top = 17.5f.dp, end = 18.dp, bottom = 11.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "按达人粉丝量设置单个接单红包",
            color = composeColor(R.color.black_222222),
            fontSize = 14.sp,
        )
        // The button appears only while there are fewer than 5 tiers and orderRequireIsFansType()
        // is false.
        if (uiState.followerSettingList.size < 5 && !uiState.orderRequireIsFansType())
            FansSettingAddButton(uiState.followerSettingList)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 15.dp)
    ) {
        FansSettingList(
            rewardList = uiState.followerSettingList,
            minRequireEditEnabled = enabled,
            amountEnabled = enabled,
        )
    }
}


/**
 * Appends a default RedEnvelopeFansType. Because the list is a SnapshotStateList, readers
 * recompose and show the new row. The cap of 5 is checked again here, so callers that skip the
 * check still cannot exceed it.
 */
@Composable
fun FansSettingAddButton(
    rewardList: SnapshotStateList<RedEnvelopeInviterInfo.RedEnvelopeFansType>,
) {
    if (rewardList.size < 5) {
        Text(
            modifier = Modifier.noRippleClick {
                rewardList.add(RedEnvelopeInviterInfo.RedEnvelopeFansType())
            },
            text = "+添加阶梯奖励",
            fontSize = 14.sp,
            color = composeColor(R.color.color_435fa1)
        )
    }
}

/**
 * Tier table for fan counts against order counts. Each row has an editable minimum, a derived
 * range label and an order number. The header's trailing spacer matches the width of each row's
 * delete icon or spacer, so the columns line up.
 */
@Composable
fun ReceiveOrderFansSettingList(
    modifier: Modifier = Modifier,
    receiveOrderFansNumList: SnapshotStateList<RedEnvelopeInviterInfo.ReceiveOrderFansNum>
) {
    Column(
        modifier = modifier.background(composeColor(R.color.back_ground_f8f8f8))
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 13.5f.dp, bottom = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 15.dp),
                text = "最低要求",
                color = composeColor(R.color.black_222222),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Text(
                modifier = Modifier.weight(1f),
                text = "粉丝量",
                color = composeColor(R.color.black_222222),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Text(
                modifier = Modifier.weight(1f),
                text = "接单人数",
                color = composeColor(R.color.black_222222),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Spacer(
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .width(14.dp)
            )
        }

        // Range label rules: a min of 0 gives an empty label; otherwise "min and above". A
        // non-last tier with a max shows "min - max", or a red ordering-error text when max < min.
        // Example: mins 100 then 500 give tier 0 a max of 499, so it reads "100 - 499".
        receiveOrderFansNumList.forEachIndexed { i, num ->
            var numText = ""
            var numTextColor = composeColor(R.color.black_222222)
            if (num.minState.value != 0) {
                numText = "${num.min}及以上"
                if (i != receiveOrderFansNumList.lastIndex && num.max != null) {
                    val max = num.max!!
                    numText = if (max < num.min) {
                        numTextColor = composeColor(R.color.red_f0142d)
                        "顺序有误"
                    } else {
                        "${num.min} - ${num.max}"
                    }
                }
            }
            // A divider separates rows but is not drawn above the first.
            if (i != 0) HorizontalDivider()

            // The first tier cannot be deleted. An orderNum of 0 is shown as an empty field so the
            // placeholder appears.
            FansSettingItem(
                minRequire = num.min,
                fansNumStr = numText,
                fansNumColor = numTextColor,
                rightValue = if (num.orderNum == 0) "" else num.orderNum.toString(),
                enableDeleted = i != 0,
                onDelete = {
                    receiveOrderFansNumList.removeAt(i)
                    // The previous tier now ends right below the tier that moved into this position
                    val max = receiveOrderFansNumList.getOrNull(i)?.let { if (it.min != 0) it.min - 1 else null }
                    receiveOrderFansNumList.getOrNull(i - 1)?.max = max
                },
                onMinRequireChanged = {
                    receiveOrderFansNumList.getOrNull(i - 1)?.apply {
                        // The previous tier ends one below the new minimum, for example a new min
                        // of 500 gives a max of 499. Clearing the minimum to 0 makes the previous
                        // tier open-ended with max null. Example: tiers at 600 and 500 leave the
                        // first with max 499 < 600, which shows as an ordering error.
                        max = if (it != 0) it - 1 else null
                    }
                    num.min = it
                },
                onRightValueChanged = { value ->
                    value.matchNum(1, 999, 0) {
                        // orderNum changes only through matchNum's callback, called with the
                        // arguments 1, 999 and 0. Text that callback does not accept leaves
                        // orderNum as it was.
                        num.orderNum = it
                    }
                }
            )
        }


    }
}


/**
 * Tier table for fan counts against reward amounts. Unlike ReceiveOrderFansSettingList, a tier's
 * max here is the next tier's min itself, not one below it, and 0 means unbounded.
 */
@Composable
fun FansSettingList(
    modifier: Modifier = Modifier,
    rewardList: SnapshotStateList<RedEnvelopeInviterInfo.RedEnvelopeFansType>,
    minRequireEditEnabled: Boolean = true,
    amountEnabled: Boolean = true,
) {
    Column(
        modifier = modifier
            .alpha(if (!amountEnabled) 0.5f else 1f)
            .background(composeColor(R.color.back_ground_f8f8f8))
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 13.5f.dp, bottom = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 15.dp),
                text = "最低要求",
                color = composeColor(R.color.black_222222),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Text(
                modifier = Modifier.weight(1f),
                text = "粉丝量",
                color = composeColor(R.color.black_222222),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Text(
                modifier = Modifier.weight(1f),
                text = "红包奖励",
                color = composeColor(R.color.black_222222),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Spacer(
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .width(14.dp)
            )
        }

        rewardList.forEachIndexed { i, type ->
            var numText = ""
            var numTextColor = composeColor(R.color.black_222222)
            // The first row always gets a label, even with min 0, so it reads "0 and above".
            // Example: mins 0 and 1000 give the first row "0 - 1000". A later tier with min 0
            // shows nothing.
            if (type.minState.value != 0 || i == 0) {
                numText = "${type.min}及以上"
                // max > 0 means a following tier has set a bound. When that bound is below this
                // tier's min, the label turns into the red ordering-error text.
                if (type.max > 0) {
                    numText = if (type.max < type.min) {
                        numTextColor = composeColor(R.color.red_f0142d)
                        "顺序有误"
                    } else {
                        "${type.min} - ${type.max}"
                    }
                }
            }
            if (i != 0) HorizontalDivider()

            // Positional arguments are: min, min editability, range label, label colour, amount
            // text, amount editability, then false for enableDeleted. Every row therefore shows
            // the aligning spacer instead of the delete icon.
            FansSettingItem(
                type.min,
                minRequireEditEnabled,
                numText,
                numTextColor,
                type.amountText, amountEnabled,
                false,
                onDelete = {
                    rewardList.removeAt(i)
                    rewardList[i - 1].max =
                        if (i < rewardList.size) rewardList[i].min else 0
                },
                onMinRequireChanged = {
                    rewardList.getOrNull(i - 1)?.max = it
                    type.min = it
                },
                onRightValueChanged = TextFieldFilter(redEnvelopeNumFilter).onValueChangedDelegate {
                    // Raw text is kept for redisplay, and the parsed money value is kept for
                    // totals, as in the level rows.
                    type.amountText = it
                    type.amount = it.parseMoney()
                }
            )
        }


    }
}


/**
 * Stateless tier row with three equal-weight columns: the minimum field, the range label and the
 * right-hand field, followed by a delete icon or a spacer of the same size.
 */
@Composable
fun FansSettingItem(
    minRequire: Int,
    minRequireEditEnabled: Boolean = true,
    fansNumStr: String,
    fansNumColor: Color = composeColor(R.color.black_222222),
    rightValue: String,
    rightEditEnabled: Boolean = true,
    enableDeleted: Boolean = true,
    onDelete: (() -> Unit)? = null,
    onMinRequireChanged: ((Int) -> Unit)? = null,
    onRightValueChanged: (String) -> Unit
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(33.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both columns are driven by the caller's values. A minimum of 0 is shown as empty, so 0
        // and a cleared field look the same, and typed text appears only after the caller stores
        // the new minimum.
        MTextFieldObject.MTextField(
            if (minRequire != 0) minRequire.toString() else "",
            Modifier.weight(1f),
            buildAnnotatedString {
                withStyle(
                    "请输入",
                    SpanStyle(
                        color = composeColor(R.color.gray_aaaaaa),
                        fontSize = 12.sp,
                    )
                )
            },
            Alignment.Center,
            Alignment.Center,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            enabled = minRequireEditEnabled,
            textStyle = TextStyle(
                color = composeColor(R.color.grey_555555),
                fontSize = 12.sp,
            ),
            onValueChanged = { value ->
                onMinRequireChanged?.let { onChanged ->
                    value.matchNum(0, 9999999, 0) {
                        // With no onMinRequireChanged callback, matchNum is never reached and the
                        // field cannot change. Otherwise the callback receives only the values
                        // matchNum hands on, called with the arguments 0, 9999999 and 0.
                        onChanged(it)
                    }
                }
            },
        )
        Text(
            modifier = Modifier.weight(1f),
            text = fansNumStr,
            color = fansNumColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
        MTextFieldObject.MTextField(
            rightValue,
            Modifier.weight(1f),
            buildAnnotatedString {
                withStyle(
                    "请输入",
                    SpanStyle(
                        color = composeColor(R.color.gray_aaaaaa),
                        fontSize = 12.sp,
                    )
                )
            },
            Alignment.Center,
            Alignment.Center,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            enabled = rightEditEnabled,
            textStyle = TextStyle(
                color = composeColor(R.color.grey_555555),
                fontSize = 12.sp,
            ),
            onValueChanged = { value ->
                onRightValueChanged(value)
            }
        )
        // The spacer keeps the same padding and 14dp width as the icon path, so rows with and
        // without delete stay aligned with the header's trailing spacer.
        if (enableDeleted) {
            Image(
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .noRippleClick {
                        // Tapping does nothing when no onDelete was supplied.
                        onDelete?.invoke()
                    },
                painter = composePaint(R.drawable.ic_round_reduce_14dp),
                contentDescription = null
            )
        } else {
            Spacer(
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .width(14.dp)
            )
        }
    }
}
