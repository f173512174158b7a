/*
 * Compose dialog that collects a phone number and an SMS code and passes them, with a checkbox
 * state, to content and action objects defined in the same package. ComposableContent remembers
 * five state holders and hands them once to BindTrusteeshipDialogContent, so every recomposition
 * reuses the same holders. The top-level factory functions wrap those holders into input and click
 * handlers. countDownBtn drives the code button: while btnEnable is false, the label shows the
 * remaining time and a LaunchedEffect runs runCountDown.
 */
package com.briralia.handshop.dialog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.composelib.component.noRippleClick
import kotlin.jvm.internal.Ref

/**
 * Asks for the phone of a Douyin account and the code sent to it, and entrusts that account to the
 * plan [planId] (api.platformAuth). A [phone] already bound is shown masked instead of the phone
 * field. Reports true once the account is entrusted; cancel closes it.
 */
class BindTrusteeshipDialog(
    val planId: Long? = null,
    private val phone: String? = null,
) : ComposeDialog<Boolean>() {

    /**
     * Returns an empty string when no phone was passed in, so callers never get null.
     */
    fun getPhone(): String = phone ?: ""

    @Composable
    override fun ComposableContent() {
        // Remembered so that typed text survives recomposition; it starts from the bound phone, or
        // empty when there is none.
        val phoneNum = remember { mutableStateOf(phone ?: "") }
        val checked = remember { mutableStateOf(false) }
        // True only for a non-empty phone: both null and "" give false.
        val showUnBind = remember { mutableStateOf(!phone.isNullOrEmpty()) }
        val smsVerifyCode = remember { mutableStateOf("") }
        // A Ref.BooleanRef rather than Compose state, so writes to it cause no recomposition.
        val needUpdate = remember { Ref.BooleanRef() }
        // Built once with this dialog and all the holders; later recompositions reuse it, so it
        // keeps reading the same holders the fields write to.
        val content = remember { BindTrusteeshipDialogContent(phoneNum, checked, showUnBind, this, smsVerifyCode, needUpdate) }
        Card(modifier = Modifier.padding(horizontal = 30.dp).fillMaxWidth()) {
            content()
        }
    }

    /** "获取验证码", then the seconds left until another code can be asked for. */
    @Composable
    fun countDownBtn(phone: String) {
        val context = LocalContext.current
        val btnEnable = remember { mutableStateOf(true) }
        val isGetting = remember { mutableStateOf(false) }
        // Seconds left, starting at 60; it is shown as the label while the button is disabled.
        val time = remember { mutableStateOf(60) }
        // The Unit-keyed effect enters the composition only when btnEnable turns false, so each
        // disable starts one runCountDown. Once btnEnable is true again, the effect leaves the
        // composition and is cancelled.
        if (!btnEnable.value) {
            LaunchedEffect(Unit) { runCountDown(time, btnEnable) }
        }
        // SendCodeAction is rebuilt on each recomposition with the current phone and the same
        // enable and in-progress holders.
        Text(
            text = if (btnEnable.value) "获取验证码" else "${time.value}s",
            color = if (btnEnable.value) Color(0xFFF0142D) else Color(0xFF888888),
            fontSize = 14.sp,
            modifier = Modifier.noRippleClick(onClick = SendCodeAction(phone, this, btnEnable, isGetting, context))
        )
    }
}

/**
 * Each factory returns a new handler bound to the state holder passed in.
 */
internal fun phoneChanged(phoneNum: MutableState<String>): (String) -> Unit = PhoneNumInputFilter(phoneNum)

internal fun smsCodeChanged(smsVerifyCode: MutableState<String>): (String) -> Unit = SmsCodeInputFilter(smsVerifyCode)

/**
 * Flips the checkbox state on each tap.
 */
internal fun onCheckedClick(checked: MutableState<Boolean>): () -> Unit = { checked.value = !checked.value }

internal fun cancelClick(needUpdate: Ref.BooleanRef, dialog: BindTrusteeshipDialog): () -> Unit =
    ConfirmCompleteAction(needUpdate, dialog)

internal fun confirmClick(
    dialog: BindTrusteeshipDialog,
    phoneNum: MutableState<String>,
    smsVerifyCode: MutableState<String>,
    checked: MutableState<Boolean>
): () -> Unit = SubmitBindAction(dialog, phoneNum, smsVerifyCode, checked)
