package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.GradientButton
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.matchNum
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.composeColor

/**
 * Adapts a carrying-capacity level to the label/value/on-change overload. The label is built from
 * the level number, e.g. level 2 reads "Lv2".
 */
@Composable
fun CarryingCapacityLevelItem(carryingCapacityLevel: RedEnvelopeInviterInfo.ReceiveOrderCarryingCapacity) {
    // An order count of zero is shown as an empty field
    CarryingCapacityLevelItem(
        "Lv${carryingCapacityLevel.level}",
        if (DataUtil.isZero(carryingCapacityLevel.orderNum)) "" else carryingCapacityLevel.orderNum.toString()
    ) { inputValue ->
        inputValue.matchNum(1, 999, 0) {
            // The edit is stored on the passed-in level object itself, and only values that
            // matchNum hands to this callback reach it.
            carryingCapacityLevel.orderNum = it
        }
    }
}


@Composable
fun DialogCancelConfirmButton(
    cancelStr: String = "取消",
    confirmStr: String = "确认",
    modifier: Modifier = Modifier,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // An 18dp radius on a 35dp height gives rounded, pill-like ends. Keep both buttons' shape
        // and height equal so they match.
        OutlinedButton(
            onClick = onCancel,
            modifier = Modifier.height(35.dp).weight(1f),
            shape = RoundedCornerShape(18.dp),
            border = BorderStroke(0.5.dp, R.color.gray_dddddd.composeColor())
        ) {
            Text(
                text = cancelStr,
                color = R.color.grey_555555.composeColor(),
                fontSize = 14.sp
            )
        }

        // Both buttons take weight 1f, so the 10dp start padding that forms the gap comes out of
        // the confirm button's share. Its visible width ends up 10dp less than cancel's.
        GradientButton(
            text = confirmStr,
            modifier = Modifier.padding(start = 10.dp).weight(1f).height(35.dp),
            textColor = Color.White,
            textSize = 14.sp,
            gradientColors = listOf("#F23F44".composeColor(), "#FC6B3F".composeColor()),
            shape = RoundedCornerShape(18.dp),
            onClick = onConfirm
        )
    }
}
