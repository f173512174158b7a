package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.compose_component.SwitchButton
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.toInt
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.composeColor

/**
 * The setting rows of a marketing product: a switch with its [text] and [desc] under it, a whole
 * number input and a price input (typed in yuan, handed on in fen). Rows that are not [isEdit]
 * show their value but take no input.
 */
@Composable
fun SwitchButtonView(
    title: String = "",
    checked: Boolean = false,
    switchChecked: Boolean = checked,
    text: String = title,
    desc: String = "",
    isEdit: Boolean = true,
    onclick: (Boolean) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().background(Color.White).padding(vertical = 12.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(text = text, modifier = Modifier.weight(1f), color = R.color.black_222222.composeColor(), fontSize = 14.sp)
            SwitchButton(checked = switchChecked, enabled = isEdit, onCheckedChange = onclick)
        }
        if (desc.isNotEmpty()) {
            Text(text = desc, color = R.color.gray_888888.composeColor(), fontSize = 12.sp)
        }
    }
}

/** A switch on a flag that is 1 when on. */
@Composable
fun SwitchButtonView(checked: Int, title: String, desc: String = "", onValueChange: (Int) -> Unit) =
    SwitchButtonView(title = title, checked = checked.isTrue(), desc = desc) { onValueChange(it.toInt()) }

/** A whole number (a blank input or 0 shows [placeholder]; a cleared input hands on null). */
@Composable
fun InputNumber(
    value: Int?,
    title: String,
    placeholder: String = "",
    digit: Boolean = true,
    isEdit: Boolean = true,
    callBack: ((Int?) -> Unit)? = null,
    onValueChange: ((Int?) -> Unit)? = callBack,
) {
    InputRow(title, if (value == null || value == 0) "" else value.toString(), placeholder, isEdit, Modifier) { input ->
        if (input.isEmpty()) onValueChange?.invoke(null)
        else if (digit && input.all { it.isDigit() }) input.toIntOrNull()?.let { onValueChange?.invoke(it) }
    }
}

/** A price typed in yuan ([price] shows it so); the change hands on fen, null when cleared. */
@Composable
fun PriceSetting(
    price: String,
    title: String,
    isEdit: Boolean = true,
    modifier: Modifier = Modifier,
    callBack: ((Long?) -> Unit)? = null,
    onPriceChange: ((Long?) -> Unit)? = callBack,
) {
    // The typed text is kept here, so that "12." stays while the model holds 1200 fen.
    val typed = remember { mutableStateOf(price) }
    InputRow(title, typed.value, "请输入$title", isEdit, modifier) { input ->
        if (input.isEmpty() || Regex("^\\d+(\\.\\d{0,2})?$").matches(input)) {
            typed.value = input
            onPriceChange?.invoke(StringUtil.changeY2F(input).toLongOrNull())
        }
    }
}

@Composable
private fun InputRow(title: String, value: String, placeholder: String, isEdit: Boolean, modifier: Modifier, onInput: (String) -> Unit) {
    Row(
        modifier = modifier.fillMaxWidth().height(50.dp).background(Color.White),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        starPrefixLabel(title = title, modifier = Modifier.width(100.dp))
        MTextFieldObject.MTextField(
            value = value,
            modifier = Modifier.weight(1f),
            placeholder = placeholder,
            enabled = isEdit,
            textStyle = TextStyle(color = R.color.label_color.composeColor(), fontSize = 14.sp, textAlign = TextAlign.End),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            onValueChange = onInput
        )
    }
}
