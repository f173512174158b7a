/*
 * Renders a settings form that edits one RedBagUiState, taken from BSCSettingVM's settingUiState,
 * and offers a recharge button at the bottom. Each row's input callback writes straight into a
 * field of that shared state object, and each recomposition reads the displayed values back from
 * it. The mode field controls the layout. In random mode the total budget row is editable.
 * Otherwise a per-item amount row is shown, and a read-only total row follows the count row; on
 * entering composition, that layout launches vm.calcTotalBudget. Integer rows go through
 * UnderlineTextField, which parses, clamps and maps empty text. Decimal amounts are filtered by
 * regex.
 */
package com.briralia.handshop.blast_store.view.store_setting

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.blast_store.vm.BSCSettingVM
import com.briralia.handshop.compose_component.BottomButton
import com.briralia.handshop.compose_component.CommonNavTitle
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.DpExt
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge

class RedBagSetting {
    // Amount input: up to six integer digits with at most two decimals
    val regex: String = "(([1-9]\\d{0,5}(\\.\\d{0,2})?)|(0\\.\\d{0,2})|0)$"

    @Composable
    @WhiteBGPreviews
    fun Main() {
        val localNav = BlastStoreNavHost.localNav
        // The !! makes this composable throw if getFraAct yields null. The activity is only used
        // when the button calls recharge.
        val act = with(ComposeExt) { LocalContext.getFraAct() }!!
        // viewModel() with no key returns the instance held by the nearest ViewModelStoreOwner.
        // The private rows that call viewModel() again therefore get this same BSCSettingVM.
        val vm: BSCSettingVM = viewModel()
        val uiState = vm.settingUiState
        // Every row receives this same object and mutates it in place, so the rows never hold
        // their own copy of the values.
        val redBagUiState = uiState.value.redBagUiState
        Column {
            CommonNavTitle(title = "红包设置", controller = localNav)
            Column(
                Modifier
                    .padding(top = 10.dp)
                    .background(composeColor(R.color.white))
                    .padding(horizontal = 15.dp)
            ) {
                DistributionMode(redBagUiState)
                HorizontalDivider()
                // Row order differs by mode. Random mode shows the editable budget, then the
                // count. The other mode shows the single amount, then the count, then the total
                // with input disabled.
                if (redBagUiState.isRandomMode()) {
                    RedBagBudget(redBagUiState)
                } else {
                    RedBagSingleBudget(redBagUiState)
                }
                HorizontalDivider()
                RedBagCount(redBagUiState)
                HorizontalDivider()
                if (!redBagUiState.isRandomMode()) {
                    RedBagBudget(redBagUiState, false)
                    HorizontalDivider()
                }
                CountLimit(redBagUiState)
                HorizontalDivider()
                ReceiveCondition(redBagUiState)
            }

            // weight(1f) gives this Box all height left over in the outer Column. The button
            // aligned to its BottomCenter therefore sits at the bottom of the screen.
            Box(modifier = Modifier.weight(1f)) {
                // recharge receives the activity, the current state object and the nav controller.
                // What it validates or sends is decided there.
                BottomButton(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    title = "立即充值",
                    buttonClick = { vm.recharge(act, redBagUiState, localNav) }
                )
            }
        }
    }

    @Composable
    private fun RedBagSingleBudget(redBagUiState: RedBagUiState) {
        val vm: BSCSettingVM = viewModel()
        Row(
            modifier = Modifier
                .padding(vertical = 17.5.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.Bottom
        ) {
            Box(Modifier.weight(1f)) { Subtitle(title = "单个金额") }
            Subtitle(title = "¥")

            MTextFieldObject.MTextField(
                value = redBagUiState.budgetSingleStr,
                modifier = Modifier
                    .padding(start = 5.dp)
                    .defaultMinSize(minWidth = 42.dp),
                placeholder = span(
                    "请输入",
                    SpanStyle(
                        color = composeColor(R.color.gray_aaaaaa),
                        fontSize = 14.sp
                    )
                ).toAnnotatedString(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                textStyle = LocalTextStyle.current.copy(
                    color = AppTheme.colorPrimary.color,
                ),
                onValueChange = {
                    if (it.isEmpty() || Regex(regex).matches(it)) {
                        // Rejected input is dropped, so the field keeps its previous text. For
                        // example, typing a third decimal on "1.23" leaves "1.23".
                        redBagUiState.budgetSingleStr = it
                    }
                }
            )
        }

        // LaunchedEffect(Unit) runs once each time this row enters composition, which is whenever
        // the layout switches to non-random mode. It does not run again on each keystroke.
        LaunchedEffect(Unit) {
            vm.calcTotalBudget(redBagUiState)
        }
    }

    @Composable
    private fun ReceiveCondition(redBagUiState: RedBagUiState) {
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 17.5.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Subtitle(title = "领取条件")
                Text(
                    text = "设置时间后，需等待视频发布达到相应时长后，红包才会到账，最高不超过360小时", modifier = Modifier.padding(top = 5.dp, end = 20.dp), color = composeColor(
                        R.color.grey_888888
                    ), fontSize = 12.sp,
                    style = LocalTextStyle.current.copy(lineHeight = with(DpExt) { 16.5.dp.withToSp })
                )
            }
            // -1 is the empty marker here, so a stored 0 still shows as "0". A negative value
            // shows as blank, and clearing the field writes -1 through emptyValue. The 360 cap
            // matches the hint text above.
            UnderlineTextField(
                value = redBagUiState.receiveCondition.takeIf { it >= 0 }?.toString() ?: "",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                maxValue = 360,
                needToast = true,
                emptyValue = -1,
                onValueChange = { redBagUiState.receiveCondition = it }
            )
            Subtitle(modifier = Modifier.padding(start = 4.dp), title = "小时")
        }
    }

    @Composable
    private fun CountLimit(redBagUiState: RedBagUiState) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 17.5.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Subtitle(title = "领取限制")
                Text(
                    text = "支持自定义，默认30天内只能领1次红包", modifier = Modifier.padding(top = 5.dp, end = 20.dp), color = composeColor(
                        R.color.grey_888888
                    ), fontSize = 12.sp
                )
            }
            // For the day and count limits, 0 shows as blank and clearing the field writes the
            // default emptyValue 0. A typed 0 therefore cannot be displayed. Values above 9999 are
            // clamped with a toast.
            UnderlineTextField(
                value = redBagUiState.limitDay.takeIf { it > 0 }?.toString() ?: "",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                maxValue = 9999,
                needToast = true,
                onValueChange = { redBagUiState.limitDay = it }
            )
            Subtitle(modifier = Modifier.padding(start = 4.dp), title = "天")

            UnderlineTextField(
                value = redBagUiState.limitCount.takeIf { it > 0 }?.toString() ?: "",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                maxValue = 9999,
                needToast = true,
                onValueChange = { redBagUiState.limitCount = it }
            )
            Subtitle(modifier = Modifier.padding(start = 4.dp), title = "次")
        }
    }

    @Composable
    private fun RedBagCount(redBagUiState: RedBagUiState) {
        val vm: BSCSettingVM = viewModel()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 17.5.dp), verticalAlignment = Alignment.Top
        ) {
            Subtitle(Modifier.weight(1f), "红包个数")
            // No maxValue is passed, so the default 999999 applies without a toast. Typing 1000000
            // stores 999999 silently.
            UnderlineTextField(
                value = redBagUiState.count
                    .takeIf { it > 0 }?.toString() ?: "",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                onValueChange = { redBagUiState.count = it }
            )
            Subtitle(modifier = Modifier.padding(start = 4.dp), title = "个")
        }

        // Only the non-random layout recomputes the total from the count. The effect is keyed on
        // Unit, so it fires when this row enters composition, not on each count change.
        if (!redBagUiState.isRandomMode()) {
            LaunchedEffect(Unit) {
                vm.calcTotalBudget(redBagUiState)
            }
        }
    }

    /**
     * Turns typed text into an Int for onValueChange. The field shows whatever the caller passes
     * back as value, so the display follows the stored number. Typing "0012" makes the caller
     * store 12, and "12" is displayed.
     */
    @Composable
    fun UnderlineTextField(
        modifier: Modifier = Modifier.defaultMinSize(minWidth = 38.dp),
        value: String,
        keyboardOptions: KeyboardOptions,
        maxValue: Int = 999999,
        needToast: Boolean = false,
        emptyValue: Int = 0,
        onValueChange: (Int) -> Unit
    ) {
        AppTheme {
            val context = LocalContext.current
            Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                MTextFieldObject.MTextField(
                    value = value,
                    keyboardOptions = keyboardOptions,
                    textStyle = LocalTextStyle.current.copy(
                        color = AppTheme.colorPrimary.color
                    ),
                    onValueChange = change@{ text ->
                        if (text.isEmpty()) {
                            // Empty text cannot be parsed, so the caller's chosen marker is
                            // reported instead. That is 0 by default and -1 for the receive
                            // condition.
                            onValueChange(emptyValue)
                            return@change
                        }
                        // Text that is not a valid Int is ignored and the field keeps its last
                        // value. That includes "-" or "12345678901", which overflows Int and makes
                        // toIntOrNull return null.
                        val number = text.toIntOrNull() ?: return@change
                        // Values over the cap are clamped rather than rejected. With maxValue 360,
                        // typing "400" stores 360, shows a toast if needToast is set, and the
                        // field then displays "360".
                        if (number > maxValue) {
                            if (needToast) {
                                Toast.makeText(context, "最大值为$maxValue", Toast.LENGTH_SHORT).show()
                            }
                            onValueChange(maxValue)
                        } else {
                            onValueChange(number)
                        }
                    }
                )
                HorizontalDivider()
            }
        }
    }

    /**
     * Serves both layouts. With enableInput false the field is disabled and gets an empty
     * placeholder, so the non-random total is only shown, never typed. The title is picked by
     * mode.
     */
    @Composable
    private fun RedBagBudget(redBagUiState: RedBagUiState, enableInput: Boolean = true) {
        Row(
            modifier = Modifier
                .padding(vertical = 17.5.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.Bottom
        ) {
            Box(Modifier.weight(1f)) {
                Subtitle(
                    title = judge(redBagUiState.isRandomMode(), "红包预算", "红包总金额")
                )
            }
            Subtitle(title = "¥")
            MTextFieldObject.MTextField(
                value = redBagUiState.budgetStr,
                modifier = Modifier
                    .padding(start = 5.dp)
                    .defaultMinSize(minWidth = 42.dp),
                placeholder = judge(
                    enableInput, span(
                        "请输入",
                        SpanStyle(
                            color = composeColor(R.color.gray_aaaaaa),
                            fontSize = 14.sp
                        )
                    ).toAnnotatedString(), AnnotatedString("")
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                enabled = enableInput,
                textStyle = LocalTextStyle.current.copy(
                    color = AppTheme.colorPrimary.color
                ),
                onValueChange = {
                    if (it.isEmpty() || Regex(regex).matches(it)) {
                        // Uses the same filter as the single amount. Only strings passing the
                        // regex, or empty text, reach budgetStr.
                        redBagUiState.budgetStr = it
                    }
                }
            )
        }
    }

    /**
     * Shared label style for row titles, units and the currency sign.
     */
    @Composable
    fun Subtitle(
        modifier: Modifier = Modifier,
        title: String,
    ) {
        Text(
            text = title,
            modifier = modifier,
            color = composeColor(R.color.black_222222),
            fontSize = 14.sp
        )
    }

    /**
     * Selection is stored as the enum's value in redBagUiState.mode. Taps on the outer Row set
     * RANDOM, and the nested AVERAGE Row carries its own handler that sets AVERAGE.
     */
    @Composable
    private fun DistributionMode(redBagUiState: RedBagUiState) {
        Subtitle(title = "派发模式", modifier = Modifier.padding(top = 23.5.dp))
        Row(
            modifier = Modifier
                .padding(vertical = 16.5.dp)
                .noRippleClick(onClick = { redBagUiState.mode = RedBagUiState.Mode.RANDOM.value }),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Row {
                // The check icon appears when mode equals RANDOM's value. Any other mode value
                // shows the unchecked icon.
                Image(
                    painter = composePaint(
                        judge(
                            redBagUiState.mode == RedBagUiState.Mode.RANDOM.value,
                            R.drawable.img_add_works_check,
                            R.drawable.img_add_works_uncheck
                        )
                    ),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp)
                )
                Text(
                    text = "随机金额",
                    modifier = Modifier.padding(start = 5.dp),
                    color = composeColor(R.color.grey_555555),
                    fontSize = 14.sp
                )
            }
            Row(
                modifier = Modifier
                    .padding(start = 30.dp)
                    .noRippleClick(onClick = { redBagUiState.mode = RedBagUiState.Mode.AVERAGE.value }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Same test against AVERAGE's value. A mode matching neither enum value leaves
                // both options unchecked.
                Image(
                    painter = composePaint(
                        judge(
                            redBagUiState.mode == RedBagUiState.Mode.AVERAGE.value,
                            R.drawable.img_add_works_check,
                            R.drawable.img_add_works_uncheck
                        )
                    ),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp)
                )
                Text(
                    text = "平均等额",
                    modifier = Modifier.padding(start = 5.dp),
                    color = composeColor(R.color.grey_555555),
                    fontSize = 14.sp
                )
            }
        }
    }
}
