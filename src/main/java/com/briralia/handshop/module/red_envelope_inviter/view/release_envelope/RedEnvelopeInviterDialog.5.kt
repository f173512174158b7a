package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.utils.composeColor

/**
 * 接单人数设置弹窗：按带货力等级、粉丝量或直接输入人数进行设置
 */
@Composable
fun ReceiveOrderNumSettingDialog(
    uiState: RedEnvelopeInviterInfo,
    isShow: MutableState<Boolean>,
    onConfirm: () -> Unit
) {
    // Every remembered state below is created inside this branch. Closing the dialog drops them,
    // so each opening reloads from uiState and discards unconfirmed edits.
    if (isShow.value) {
        Dialog(
            onDismissRequest = {
                isShow.value = false
            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // The selected type is a local copy, so switching tabs does not touch
            // uiState.orderRequire. That field is written only in confirmDialog, after validation
            // passes.
            val requireType = remember { mutableStateOf(uiState.orderRequire) }
            // The saved orderNum belongs to the plain-number type only. For the other types the
            // field starts at 0, which the text field shows as empty.
            val receivePerson = remember { mutableStateOf(if (requireType.value == RedEnvelopeInviterInfo.OrderRequireType.TYPE_NONE.type) uiState.orderNum else 0) }
            // Rows are copied into fresh MutableStates, so edits stay local until confirm. An
            // empty saved list still gets one blank row, so there is always a row to fill in.
            val fansNumList = remember {
                mutableStateListOf<RedEnvelopeInviterInfo.ReceiveOrderFansNum>().apply {
                    if (uiState.followerNumSettingList.isEmpty()) {
                        add(RedEnvelopeInviterInfo.ReceiveOrderFansNum())
                    } else {
                        addAll(uiState.followerNumSettingList.map {
                            RedEnvelopeInviterInfo.ReceiveOrderFansNum(
                                seq = it.seq,
                                min = mutableStateOf(it.min),
                                max = mutableStateOf(it.max),
                                orderNum = mutableStateOf(it.orderNum)
                            )
                        })
                    }
                }
            }
            // One row is built for every enum level, whatever the saved list holds. A level with
            // no saved entry gets 0, which means no requirement for that level.
            val carryingCapaList = remember {
                RedEnvelopeInviterInfo.CarryingCapacityLevel.values().mapIndexed { index, level ->
                    val selectLevel =
                        uiState.sellGoodsSettingList.firstOrNull { it.level == level.level }
                    RedEnvelopeInviterInfo.ReceiveOrderCarryingCapacity(
                        key = index,
                        level = level.level,
                        orderNum = mutableStateOf(selectLevel?.orderNum ?: 0)
                    )
                }
            }
            Column(
                modifier = Modifier
                    .width(320.dp)
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(start = 15.dp, top = 25.dp, end = 15.dp, bottom = 17.5.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "接单人数设置",
                    modifier = Modifier.fillMaxWidth(),
                    color = R.color.black_222222.composeColor(),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    RedEnvelopeInviterInfo.OrderRequireType.values().forEach {
                        val textColor: Color
                        val bgColor: Color
                        if (requireType.value == it.type) {
                            textColor = R.color.red_f0142d.composeColor()
                            bgColor = "#FFF5F5".composeColor()
                        } else {
                            textColor = R.color.black_222222.composeColor()
                            bgColor = R.color.back_ground_f8f8f8.composeColor()
                        }
                        Text(
                            text = it.typeName,
                            modifier = Modifier
                                .background(bgColor, RoundedCornerShape(14.dp))
                                .padding(horizontal = 15.dp, vertical = 5.dp)
                                .noRippleClick { selectOrderRequireType(it, requireType) },
                            color = textColor,
                            fontSize = 12.sp
                        )
                    }

                }

                Text(
                    text = when (requireType.value) {
                        RedEnvelopeInviterInfo.OrderRequireType.TYPE_CARRYING_CAPACITY.type -> "按达人等级指定对应的接单人数，不输入则不要求对应人数，达人如高于指定等级也可接单（例：指定Lv5要求，Lv6达人可接单）"
                        RedEnvelopeInviterInfo.OrderRequireType.TYPE_NUM_OF_FANS.type -> "按达人粉丝量指定对应的接单人数，达人如多于指定粉丝量也可接单（例：指定2000粉要求，5000粉达人可接单）"
                        else -> "接单的人数不超过设置的数值"
                    },
                    modifier = Modifier
                        .padding(top = 10.5.dp),
                    color = R.color.grey_888888.composeColor(),
                    fontSize = 13.sp,
                )

                // These are filled in only by the branch for the current type. Confirm therefore
                // validates and writes only the visible type's settings, and leaves the other
                // stored lists in uiState as they were.
                var onCancelClick: (() -> Unit)? = null
                var onConfirmClick: (() -> Boolean)? = null
                when (requireType.value) {
                    RedEnvelopeInviterInfo.OrderRequireType.TYPE_CARRYING_CAPACITY.type -> {
                        onConfirmClick = carryingCapacityConfirm(carryingCapaList)
                        // Despite the name, this callback writes the edited values into uiState;
                        // confirmDialog calls it after validation passes.
                        onCancelClick = carryingCapacityCancel(uiState, carryingCapaList)
                        Column(
                            modifier = Modifier
                                .padding(top = 10.dp, bottom = 26.dp)
                                .fillMaxWidth()
                                .background(R.color.back_ground_f8f8f8.composeColor()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 13.5.dp, bottom = 5.dp),
                                horizontalArrangement = Arrangement.SpaceAround,
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    text = "带货力等级",
                                    modifier = Modifier.weight(1f),
                                    color = R.color.black_222222.composeColor(),
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center
                                )
                                Spacer(modifier = Modifier.width(21.dp))
                                Text(
                                    text = "接单人数",
                                    modifier = Modifier.weight(1f),
                                    color = R.color.black_222222.composeColor(),
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                            // Dividers go between rows only, never above the first.
                            carryingCapaList.forEachIndexed { index, level ->
                                if (index != 0) {
                                    HorizontalDivider()
                                }
                                CarryingCapacityLevelItem(level)
                            }
                        }
                    }

                    RedEnvelopeInviterInfo.OrderRequireType.TYPE_NUM_OF_FANS.type -> {
                        // The validator is kept across recompositions for the same list; it reads
                        // the row states only when invoked, so it still sees the latest values.
                        onConfirmClick = remember(fansNumList) { fansNumConfirm(fansNumList) }
                        onCancelClick = fansNumCancel(uiState, fansNumList)
                        ReceiveOrderFansSettingList(
                            modifier = Modifier.padding(top = 10.dp),
                            fansNumList = fansNumList
                        )
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 12.5.dp, bottom = 26.5.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // At most 5 tiers; the add button disappears once the fifth row
                            // exists.
                            if (fansNumList.size < 5)
                                Text(
                                    text = "+添加阶梯人数",
                                    modifier = Modifier.noRippleClick {
                                        fansNumList.add(RedEnvelopeInviterInfo.ReceiveOrderFansNum())
                                    },
                                    color = R.color.color_435fa1.composeColor(),
                                    fontSize = 14.sp
                                )
                        }
                    }

                    else -> {
                        onConfirmClick = remember(receivePerson) { numberConfirm(receivePerson) }
                        onCancelClick = numberCancel(uiState, receivePerson)
                        // A value of 0 is shown as an empty string so the placeholder appears.
                        MTextFieldObject.MTextField(
                            value = if (receivePerson.value == 0) "" else receivePerson.value.toString(),
                            modifier = Modifier
                                .padding(top = 13.dp, bottom = 217.dp)
                                .fillMaxWidth()
                                .height(50.dp)
                                .background(R.color.back_ground_f8f8f8.composeColor()),
                            placeholder = buildAnnotatedString {
                                withStyle(
                                    "请输入",
                                    SpanStyle(
                                        color = R.color.grey_888888.composeColor(),
                                        fontSize = 14.sp
                                    )
                                )
                            },
                            placeholderAlignment = Alignment.Center,
                            placeholderTextAlign = Alignment.Center,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number
                            ),
                            singleLine = true,
                            textStyle = TextStyle(
                                color = R.color.black_222222.composeColor(),
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            ),
                            onValueChange = remember(receivePerson) { numberValueChange(receivePerson) }
                        )
                    }
                }

                DialogCancelConfirmButton(
                    onCancel = remember(isShow) { cancelDialog(isShow) },
                    onConfirm = confirmDialog(
                        onConfirmClick,
                        uiState,
                        onCancelClick,
                        isShow,
                        requireType
                    )
                )
            }
        }
    }
}

/**
 * 取消弹窗
 */
private fun cancelDialog(isShow: MutableState<Boolean>): () -> Unit = {
    isShow.value = false
}

/**
 * 确定接单人数设置：校验通过后写入设置并关闭弹窗
 */
private fun confirmDialog(
    onConfirmClick: (() -> Boolean)?,
    uiState: RedEnvelopeInviterInfo,
    onCancelClick: (() -> Unit)?,
    isShow: MutableState<Boolean>,
    requireType: MutableState<Int>
): () -> Unit = {
    if (onConfirmClick?.invoke() != false) {
        //写入设置记录
        onCancelClick?.invoke()
        //设置数据
        uiState.orderRequire = requireType.value
        // The dialog closes only when validation passes. A failed check leaves it open with the
        // edits kept, and no message comes from this code.
        isShow.value = false
    }
}

/**
 * 点击类型 type
 */
private fun selectOrderRequireType(it: RedEnvelopeInviterInfo.OrderRequireType, requireType: MutableState<Int>) {
    // Only the selection changes. Each type's edits stay in their own remembered state, so
    // switching back shows them again.
    requireType.value = it.type
}

/**
 * 输入人数
 *      值改变
 */
private fun numberValueChange(receivePerson: MutableState<Int>): (String) -> Unit = {
    if (it.isEmpty() || it == "0") {
        // Empty text and "0" both store 0, which clears the field and brings back the placeholder.
        receivePerson.value = 0
    } else {
        // Text that is not a valid Int leaves the previous value in place. This covers letters, a
        // lone "-", or a number past Int.MAX_VALUE, so such input is in effect rejected. A
        // negative number is stored and then fails numberConfirm.
        it.toIntOrNull()?.let { num ->
            receivePerson.value = num
        }
    }
}

/**
 * 校验输入的人数
 */
private fun numberConfirm(
    receivePerson: MutableState<Int>
): () -> Boolean =
    {
        receivePerson.value > 0
    }

/**
 * 写入输入的人数
 */
private fun numberCancel(
    uiState: com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo,
    receivePerson: MutableState<Int>
): () -> Unit = {
    uiState.orderNum = receivePerson.value
}

/**
 * 写入粉丝数阶梯设置
 */
private fun fansNumCancel(
    uiState: com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo,
    fansNumList: SnapshotStateList<RedEnvelopeInviterInfo.ReceiveOrderFansNum>
): () -> Unit = {
    uiState.followerNumSettingList = fansNumList.map {
        // Converts the editable states back into plain values. Row order and seq are kept as
        // entered.
        RedEnvelopeInviterInfo.FollowerNumSetting(
            min = it.min.value,
            max = it.max.value,
            orderNum = it.orderNum.value,
            seq = it.seq
        )
    }
}

/**
 * 校验粉丝数阶梯设置
 */
private fun fansNumConfirm(fansNumList: SnapshotStateList<RedEnvelopeInviterInfo.ReceiveOrderFansNum>): () -> Boolean =
    {
        fansNumList.all {
            val min = it.min.value
            val max = it.max.value
            val orderNum = it.orderNum.value
            // Each row is checked on its own. A null max means no upper bound, and a set max must
            // be strictly above min. For example, 2000..5000 passes, while 5000..5000 or a min of
            // 0 fails, as does an orderNum of 0.
            min > 0 && (max == null || min < max) && orderNum > 0
        }
    }

/**
 * 写入带货力设置
 */
private fun carryingCapacityCancel(
    uiState: com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo,
    carryingCapaList: List<RedEnvelopeInviterInfo.ReceiveOrderCarryingCapacity>
): () -> Unit = {
    uiState.sellGoodsSettingList = carryingCapaList.map {
        // Every level is written back, including those left at 0.
        RedEnvelopeInviterInfo.SellGoodsSetting(
            level = it.level,
            orderNum = it.orderNum.value
        )
    }
}

/**
 * 校验带货力设置
 */
private fun carryingCapacityConfirm(carryingCapaList: List<RedEnvelopeInviterInfo.ReceiveOrderCarryingCapacity>): () -> Boolean =
    {
        //相同人数不可同时指定给多个等级
        val levelMap = carryingCapaList.groupBy { it.orderNum.value }.filter { it.key > 0 }
        var valid = levelMap.none { it.value.size > 1 }
        if (valid) {
            //高等级数量不可少于低等级
            valid = carryingCapaList.withIndex().none {
                // For each row, only rows earlier in the list are compared. A pair fails when both
                // counts are nonzero, the later row's level is at most the earlier row's level,
                // and the later count is not smaller. For example, an earlier Lv6 with 5 followed
                // by Lv5 with 8 is rejected. Whether higher levels come first therefore depends on
                // the enum's order.
                val level = it.value.level
                val orderNum = it.value.orderNum.value
                (0 until it.index).any { indexTop ->
                    val levelTop = carryingCapaList[indexTop]
                    val orderNumTop = levelTop.orderNum.value
                    // Equal counts were already rejected by the uniqueness check above, so in
                    // practice this demands a strictly smaller count.
                    orderNum != 0 && orderNumTop != 0 && level <= levelTop.level && orderNum >= orderNumTop
                }
            }
        }
        valid
    }
