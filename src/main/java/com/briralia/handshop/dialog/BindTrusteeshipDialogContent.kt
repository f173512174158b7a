/*
 * Renders the body of a bind-trusteeship dialog in Compose: a title, then either a phone-number
 * field or the masked already-bound number, an SMS-code field beside the dialog's countdown
 * button, an agreement row, and a two-button footer. All input lives in MutableState holders
 * passed in by the dialog. The fields and checkbox image show each holder's .value, and the
 * callbacks from phoneChanged, smsCodeChanged and onCheckedClick get those same holders, so writes
 * made through them recompose this content. showUnBind decides which phone branch is drawn on each
 * composition. The footer passes needUpdate, the dialog and the input holders to cancelClick and
 * confirmClick to build its click handlers.
 */
package com.briralia.handshop.dialog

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.utils.AppUtil
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

import kotlin.jvm.internal.Ref

internal class BindTrusteeshipDialogContent(
    private val phoneNum: MutableState<String>, //手机号
    private val checked: MutableState<Boolean>, //是否点击"同意"
    private val showUnBind: MutableState<Boolean>, // 是否显示已绑定
    private val dialog: BindTrusteeshipDialog,
    private val smsVerifyCode: MutableState<String>, //短信验证码
    private val needUpdate: Ref.BooleanRef, //是否需要更新
) : @Composable () -> Unit {
    /**
     * Reads every MutableState through .value during composition, so a change to any of them
     * schedules this content to redraw.
     */
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.wrapContentHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .padding(start = 20.dp, end = 20.dp, top = 25.dp, bottom = 0.dp)
                    .wrapContentHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "授权抖音账号托管", color = Color(0xFF323233), fontSize = 15.sp)
                Spacer(modifier = Modifier.height(20.5.dp))
                // Evaluated on every composition because it reads showUnBind.value. Flipping that
                // state swaps the editable field for the bound-number row.
                if (!showUnBind.value) { // 未绑定，需要输入手机号
                    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
                    val hint = buildAnnotatedString {
                        withStyle(
                            "请输入登录抖音的手机号",
                            SpanStyle(
                                color = composeColor(R.color.gray_aaaaaa),
                                fontSize = 14.sp
                            )
                        )
                    }

                    // phoneNum 变化时重新创建回调
                    val phoneChanged = remember(phoneNum) { phoneChanged(phoneNum) }

                    // A controlled field: it shows phoneNum.value and only changes when the
                    // remembered callback writes that state, so typing appears only through that
                    // write.
                    MTextFieldObject.MTextField(
                        text = phoneNum.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                color = composeColor(R.color.back_ground_f8f8f8),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(start = 10.dp, end = 10.dp, top = 7.5.dp, bottom = 7.5.dp),
                        hint = hint,
                        keyboardOptions = keyboardOptions,
                        onValueChange = phoneChanged
                    )
                } else { // 已绑定，需要显示已绑定的手机号
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The shown number comes from dialog.getPhone(), not from phoneNum, and
                        // passes through StringUtil.hiddenPhoneNumber first. weight(1f) gives the
                        // text all row width left after the 10dp spacer.
                        Text(
                            "已绑定" + StringUtil.hiddenPhoneNumber(dialog.getPhone()),
                            color = composeColor(R.color.black_222222),
                            fontSize = 14.sp,
                            modifier = Modifier.weight(1f)
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                    }
                }

                Spacer(modifier = Modifier.height(10.5.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    val hint = buildAnnotatedString {
                        withStyle(
                            "请输入短信验证码",
                            SpanStyle(
                                color = composeColor(R.color.gray_aaaaaa),
                                fontSize = 14.sp
                            )
                        )
                    }

                    // Keyed on the state holder rather than its text, so each keystroke does not
                    // rebuild the callback. Only a different MutableState instance would.
                    val smsCodeChanged =
                        remember(smsVerifyCode) { smsCodeChanged(smsVerifyCode) }
                    // weight(1f) gives the field whatever row width is left after the 10dp spacer
                    // and the countdown button are measured.
                    MTextFieldObject.MTextField(
                        text = smsVerifyCode.value,
                        modifier = Modifier
                            .weight(1f)
                            .background(
                                color = composeColor(R.color.back_ground_f8f8f8),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(start = 10.dp, end = 10.dp, top = 7.5.dp, bottom = 7.5.dp),
                        hint = hint,
                        keyboardOptions = keyboardOptions,
                        onValueChange = smsCodeChanged
                    )
                    Spacer(modifier = Modifier.width(10.dp))

                    // Gets the current phone text on every recomposition, so it always receives
                    // the latest value typed into the field above.
                    dialog.countDownBtn(phoneNum.value)
                }

                Spacer(modifier = Modifier.height(15.dp))

                // Remembered against the checked holder, so toggling its value keeps the same
                // click handler. The handler is attached to the whole row, so taps on the icon or
                // the text both reach it.
                val onCheckedClick = remember(checked) { onCheckedClick(checked) }
                // 勾选同意授权
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .noRippleClick(onClick = onCheckedClick),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The 4dp top padding is taken from inside the 15dp box and shifts the icon
                    // down. Because the row aligns Top, this lines it up with the first line of
                    // the possibly wrapping agreement text.
                    Image(
                        painter = composePaint(
                            if (checked.value) {
                                R.drawable.yixuan_red
                            } else {
                                R.drawable.weixuan1
                            }
                        ),
                        contentDescription = "",
                        modifier = Modifier
                            .size(15.dp)
                            .padding(top = 4.dp)
                    )
                    // Read here in composable scope because the buildAnnotatedString lambda below
                    // is not composable and cannot read CompositionLocals.
                    val context = LocalContext.current
                    val text = buildAnnotatedString {
                        // 同意
                        append("同意")
                        // 应用名称
                        val stylePushed = pushStyle(
                            SpanStyle(
                                color = composeColor(R.color.black_222222),
                                fontSize = 12.sp
                            )
                        )
                        // The finally pops exactly the pushed style even if the app-name lookup
                        // throws. This keeps the builder's style stack balanced, so the trailing
                        // sentence is not drawn in the app-name style.
                        try {
                            val appName = AppUtil.getAppName(context)
                            append(appName)
                        } finally {
                            pop(stylePushed)
                        }

                        // 平台授权您的抖音账号
                        append("平台授权您的抖音账号进行抖音相关的托管代发等服务")
                    }
                    // Spans without a style of their own take this grey 12sp. As a result, only
                    // the app name appears in black.
                    Text(
                        text = text,
                        color = composeColor(R.color.grey_888888),
                        fontSize = 12.sp
                    )
                }

                Spacer(modifier = Modifier.height(15.dp))
            }

            // 下面的两个按钮，占一个等宽的一半
            Spacer(
                modifier = Modifier
                    .height(0.5.dp)
                    .fillMaxWidth()
                    .background(composeColor(R.color.grey_e2e2e2))
            )
            // The explicit height(45.dp) after wrapContentHeight fixes the footer at 45dp. In each
            // button, fillMaxHeight followed by wrapContentHeight stretches the clickable area to
            // the full 45dp and centres the label vertically within it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .height(45.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // Called on every recomposition rather than remembered, so a new handler object is
                // built each time this row recomposes.
                val cancelClick = cancelClick(needUpdate, dialog)
                Text(
                    text = "取消",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .wrapContentHeight()
                        .noRippleClick(onClick = cancelClick),
                    color = composeColor(R.color.black_222222),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )

                // Both buttons use weight(1f) around this fixed 0.5dp divider, so they split the
                // rest equally. For example, a 300dp-wide dialog gives each button (300 − 0.5) / 2
                // = 149.75dp.
                Spacer(
                    modifier = Modifier
                        .width(0.5.dp)
                        .fillMaxHeight()
                        .background(composeColor(R.color.grey_e2e2e2))
                )

                // Gets the MutableState holders themselves, not copies of their current values,
                // along with the dialog. Like cancelClick, it is rebuilt on each recomposition of
                // this row.
                val confirmClick = confirmClick(dialog, phoneNum, smsVerifyCode, checked)
                Text(
                    text = "确认托管",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .wrapContentHeight()
                        .noRippleClick(onClick = confirmClick),
                    color = composeColor(R.color.red_f0142d),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center

                )
            }
        }
    }
}
