/*
 * Draws a centered number text field with a thin gray line under it and turns each edit into an
 * integer for the callback. Each edit is parsed, capped at the maximum and passed on, while the
 * shown text still comes from the value given at construction.
 */
package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.showToast

/**
 * Number text field with a thin line below it; input above [maxValue] is clamped,
 * empty input reports [emptyValue].
 */
internal class UnderlineTextFieldContent(
    private val modifier: Modifier,
    private val value: String,
    private val keyboardOptions: KeyboardOptions,
    private val maxValue: Int,
    private val needToast: Boolean,
    private val emptyValue: Int,
    private val onValueChange: (Int) -> Unit
) {
    @Composable
    operator fun invoke() {

        ConstraintLayout {
            // The field fills the width between the parent's sides, and the line is linked under
            // it at the same width.
            val (numberText, lineRef) = createRefs()
            MTextFieldObject.MTextField(
                value,
                modifier.constrainAs(numberText) {
                    centerVerticallyTo(parent)
                    width = Dimension.fillToConstraints
                    centerHorizontallyTo(parent)
                },
                alignment = Alignment.Center,
                keyboardOptions = keyboardOptions,
                textStyle = TextStyle(color = AppTheme.colorPrimary.color),
                onValueChange = { text ->
                    kotlin.runCatching {
                        // Empty text reports emptyValue without parsing; for example, with
                        // emptyValue 0 a cleared field reports 0.
                        var number = emptyValue
                        text.takeIf { it.isNotEmpty() }?.let {
                            // Non-numeric text, or text beyond the Int range, throws here;
                            // runCatching swallows it and the callback is not called for that
                            // edit.
                            number = it.toInt()
                            // Only the upper bound is enforced: with maxValue 99, "150" reports 99
                            // (with a toast if needToast is set), while "-5" passes through.
                            if (number > maxValue) {
                                if (needToast)
                                    showToast("最高可输入$maxValue")
                                number = maxValue
                            }
                        }
                        onValueChange(number)
                    }
                }
            )
            // A 0.5 dp gray line serves as the underline.
            Spacer(modifier = Modifier
                .background(color = R.color.gray_cccccc.composeColor())
                .height(0.5.dp)
                .constrainAs(lineRef) {
                    top.linkTo(numberText.bottom)
                    width = Dimension.fillToConstraints
                    centerHorizontallyTo(parent)
                })
        }
    }
}
