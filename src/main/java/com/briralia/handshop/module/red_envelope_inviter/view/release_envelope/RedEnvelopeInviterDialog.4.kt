package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.blankj.utilcode.util.ToastUtils
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.utils.composeColor

/**
 * 返回用于显示弹窗的回调
 */
@Composable
fun BindLimitRequireDialog(
    defaultValue: Int,
    maxValueLimit: Int,
    title: String,
    des: String,
    errorToast: String? = null,
    onConfirm: (value: Int) -> Unit
): () -> Unit {
    // The visibility flag is owned here, and the caller opens the dialog only through the returned
    // callback.
    var isShow by remember {
        mutableStateOf(false)
    }
    val onShow: () -> Unit = {
        isShow = true
    }
    // Dismissing, cancelling or a successful confirm all reset isShow to false.
    FansLimitRequireSettingDialog(defaultValue, maxValueLimit,
        title, des, errorToast, isShow, onDismissRequest = {
            isShow = false
        }, onConfirm = onConfirm)
    return onShow
}

/**
 * 限制要求数值设置弹窗
 * @param defaultValue 默认值
 * @param maxValueLimit 最大值限制
 * @param title 标题
 * @param des 描述
 * @param errorToast 错误提示
 * @param onConfirm 确认回调
 */
@Composable
fun FansLimitRequireSettingDialog(
    defaultValue: Int = 0,
    maxValueLimit: Int,
    title: String,
    des: String,
    errorToast: String? = null,
    isShow: Boolean,
    onDismissRequest: () -> Unit,
    onConfirm: (value: Int) -> Unit,
) {
    if (isShow) {
        Dialog(onDismissRequest = onDismissRequest) {
            // This state lives inside the dialog content, so it is dropped when the dialog closes
            // and starts again from defaultValue each time it reopens.
            val valueState = remember {
                mutableStateOf(defaultValue)
            }
            var value by valueState
            Column(
                modifier = Modifier
                    .width(320.dp)
                    .background(
                        Color.White,
                        RoundedCornerShape(8.dp)
                    )
                    .padding(25.dp)
            ) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = composeColor(R.color.black_222222),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )

                Text(
                    text = des, modifier = Modifier.padding(top = 20.dp),
                    color = composeColor(R.color.grey_888888),
                    fontSize = 12.sp
                )

                val placeholder = buildAnnotatedString {
                    withStyle(
                        "请输入",
                        SpanStyle(
                            color = composeColor(R.color.gray_aaaaaa),
                            fontSize = 14.sp
                        )
                    )
                }
                // 0 is rendered as an empty string so the placeholder shows instead of "0".
                MTextFieldObject.MTextField(
                    text = if (value == 0) "" else "$value",
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 24.5.dp)
                        .fillMaxWidth()
                        .height(35.dp)
                        .background(composeColor(R.color.back_ground_f8f8f8)),
                    placeholder = placeholder,
                    Alignment.Center,
                    Alignment.Center,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    onValueChange = remember(maxValueLimit, valueState) {
                        { it: String ->
                            if (it.isEmpty()) {
                                // Clearing the field stores 0, which the confirm button treats as
                                // "no value".
                                value = 0
                            } else {
                                // Input that does not parse, including digits beyond Int range,
                                // throws here and is ignored, so the field keeps showing the
                                // previous value.
                                try {
                                    it.toInt().let {
                                        // Values above the limit are clamped rather than rejected,
                                        // e.g. with maxValueLimit 100, typing 250 stores 100.
                                        if (it > maxValueLimit) {
                                            value = maxValueLimit
                                        } else {
                                            value = it
                                        }
                                    }
                                } catch (_: Exception) {
                                }
                            }
                        }
                    }
                )

                // These remember keys rebuild the confirm lambda when the caller passes a new
                // onConfirm, errorToast or dismiss handler.
                DialogCancelConfirmButton(
                    onCancel = onDismissRequest, onConfirm = remember(
                        valueState,
                        errorToast,
                        onConfirm,
                        onDismissRequest
                    ) {
                        {
                            // Confirm with 0 shows a toast and leaves the dialog open, so
                            // onConfirm never receives 0.
                            if (value == 0) {
                                ToastUtils.showShort(errorToast ?: "请输入有效数值")
                            } else {
                                onConfirm(value)
                                // The dialog closes only after onConfirm has run with the accepted
                                // value.
                                onDismissRequest()
                            }
                        }
                    }
                )
            }
        }
    }
}
