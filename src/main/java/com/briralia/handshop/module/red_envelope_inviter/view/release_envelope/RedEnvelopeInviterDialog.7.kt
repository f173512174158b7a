package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.briralia.handshop.R
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * Shown only while isShow is true. Both the dismiss path and the button reset it.
 */
@Composable
fun ReleaseTypeTipsDialog(isShow: MutableState<Boolean>) {
    if (isShow.value) {
        // Back press or an outside tap clears the caller-owned state, which removes the Dialog
        // from composition.
        Dialog(onDismissRequest = { isShow.value = false }) {
            Column(
                modifier = Modifier
                    .width(320.dp)
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(horizontal = 17.5.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "云剪",
                    modifier = Modifier.padding(top = 24.5.dp, bottom = 9.5.dp),
                    fontSize = 15.sp,
                    color = R.color.black_222222.composeColor()
                )
                // Inside only scales down, never up. The usable width is 320 - 2 × 17.5 = 285dp.
                Image(
                    painter = R.drawable.ic_release_red_packet_inviter_mode_tips.composePaint(),
                    contentDescription = null,
                    contentScale = ContentScale.Inside,
                )
                OutlinedButton(
                    modifier = Modifier
                        .padding(top = 11.dp, bottom = 24.dp)
                        .fillMaxWidth()
                        .height(40.dp),
                    border = BorderStroke(0.5.dp, R.color.gray_dddddd.composeColor()),
                    shape = RoundedCornerShape(20.dp),
                    onClick = { isShow.value = false },
                    colors = ButtonDefaults.outlinedButtonColors(
                        backgroundColor = Color.Transparent,
                        contentColor = Color.Transparent
                    ),
                ) {
                    // The color is set here because the button's contentColor is transparent, and
                    // without it the label would be invisible.
                    Text(
                        text = "知道了",
                        color = R.color.black_222222.composeColor()
                    )
                }
            }
        }
    }
}

@Composable
fun BindCommonTipsDialog(
    painter: Painter? = null,
    height: Dp = Dp.Unspecified,
    title: String? = null,
    titleSize: TextUnit = 18.sp,
    content: String? = null,
    desFontSize: TextUnit = 14.sp
): () -> Unit {
    // remember keeps the flag across recompositions, per call site. It starts hidden.
    var isShowDialog by remember { mutableStateOf(false) }
    if (isShowDialog)
        // onDismiss clears the flag, so a later trigger call can show the dialog again.
        CommonTipsDialog(
            painter = painter,
            height = height,
            title = title,
            titleSize = titleSize,
            content = content,
            desFontSize = desFontSize,
            onDismiss = { isShowDialog = false }
        )
    // Returns a trigger rather than a dialog. Call this during composition, then invoke the
    // returned lambda (for example from a click) to show the dialog.
    return { isShowDialog = true }
}
