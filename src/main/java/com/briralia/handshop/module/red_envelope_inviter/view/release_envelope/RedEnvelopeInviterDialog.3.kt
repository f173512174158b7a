package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.component.drawBottomLine
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.utils.composeColor

/**
 * Dialog asking for the minimum share of liked works, with two number fields and
 * cancel / confirm buttons. Returns a function that opens the dialog.
 */
@Composable
fun PraiseWorkPercentLimitRequireDialog(
    praiseWorkNum: Int, percentage: Int, onConfirm: (Int, Int) -> Unit
): () -> Unit {
    // Visibility lives in the caller's composition. The returned opener must be used by the
    // composable that called this function, and the dialog closes if that caller leaves
    // composition.
    var isShowDialog by remember { mutableStateOf(false) }
    val onShowDialog = { isShowDialog = true }

    if (isShowDialog) {
        Dialog(onDismissRequest = { isShowDialog = false }) {
            // State is remembered inside the dialog content, which leaves composition whenever the
            // dialog is hidden, so each opening starts again from praiseWorkNum and percentage.
            // Edits are dropped on cancel or outside dismiss, and parameter changes made while the
            // dialog is open are not picked up.
            val praiseWorkNumState = remember {
                mutableStateOf(praiseWorkNum)
            }
            val percentageState = remember {
                mutableStateOf(percentage)
            }

            Column(
                modifier = Modifier
                    .width(320.dp)
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(all = 25.dp)
            ) {
                Text(
                    text = "点赞作品占比的最低要求",
                    modifier = Modifier.fillMaxWidth(),
                    color = R.color.black_222222.composeColor(),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )

                // 点赞数要求
                Row(
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "点赞数≥",
                        color = R.color.black_222222.composeColor(),
                        fontSize = 14.sp
                    )
                    // A value of 0 is shown as an empty field so the placeholder appears, and
                    // clearing the field stores 0. Typing "0" therefore also shows as empty.
                    // Non-digits are stripped before parsing, so "12a3" is stored as 123.
                    MTextFieldObject.MTextField(
                        state = if (praiseWorkNumState.value == 0) "" else praiseWorkNumState.value.toString(),
                        placeholder = buildAnnotatedString {
                            withStyle("请输入", SpanStyle(color = R.color.gray_aaaaaa.composeColor(), fontSize = 12.sp))
                        },
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .height(22.dp)
                            .width(65.dp)
                            .drawBottomLine(width = 1f, color = "#D3D3D3".composeColor()),
                        textAlignment = Alignment.Center,
                        alignment = Alignment.Center,
                        onValueChanged = {
                            val replace = it.replace(Regex("[^0-9]"), "")
                            praiseWorkNumState.value = if (replace.isEmpty()) 0 else replace.toInt()
                        }
                    )

                    Text(
                        text = "的作品　",
                        color = R.color.grey_555555.composeColor(),
                        fontSize = 14.sp
                    )
                }

                // 点赞占比要求
                Row(
                    modifier = Modifier
                        .padding(bottom = 23.dp, top = 15.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "占比所有作品的",
                        color = R.color.grey_555555.composeColor(),
                        fontSize = 14.sp
                    )
                    // This field follows the same rules as the praise count: 0 shows as empty, and
                    // only digits are kept. No upper bound is applied, so values above 100 pass
                    // through to onConfirm.
                    MTextFieldObject.MTextField(
                        state = if (percentageState.value == 0) "" else percentageState.value.toString(),
                        placeholder = buildAnnotatedString {
                            withStyle("请输入", SpanStyle(color = R.color.gray_aaaaaa.composeColor(), fontSize = 12.sp))
                        },
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .height(22.dp)
                            .width(65.dp)
                            .drawBottomLine(width = 1f, color = "#D3D3D3".composeColor()),
                        textAlignment = Alignment.Center,
                        alignment = Alignment.Center,
                        onValueChanged = {
                            val replace = it.replace(Regex("[^0-9]"), "")
                            percentageState.value = if (replace.isEmpty()) 0 else replace.toInt()
                        }
                    )

                    Text(
                        text = "%",
                        color = R.color.grey_555555.composeColor(),
                        fontSize = 14.sp
                    )
                }

                // Confirm hides the dialog and passes the current field values, with 0 meaning
                // left empty. Cancel only hides the dialog, so the caller is notified only on
                // confirm.
                DialogCancelConfirmButton(onCancel = {
                    isShowDialog = false
                }, onConfirm = {
                    isShowDialog = false
                    onConfirm(
                        praiseWorkNumState.value,
                        percentageState.value
                    )
                })
            }

        }
    }

    // Calling the returned lambda only sets the flag; the dialog appears on the next
    // recomposition.
    return onShowDialog
}
