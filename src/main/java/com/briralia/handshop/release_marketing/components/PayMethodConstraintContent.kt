/*
 * Lays out a "付费方式" title and two radio buttons inside a ConstraintLayoutScope supplied by the
 * caller. It follows ConstraintLayout's own content pattern: snapshot the helper hash, reset the
 * scope, create the references, lay out the children, then report any change in helpers. A
 * paymentType of 1 checks the first button and 2 checks the second; any other value leaves both
 * unchecked. Selection changes go out only through onValueChange, wrapped in PayMethodSingleSelect
 * or PayMethodGroupSelect.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.briralia.handshop.R
import com.briralia.handshop.utils.composeColor

/**
 * 付费Constraint内容
 *
 */
internal class PayMethodConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val paymentType: Int,
    private val onValueChange: (Int) -> Unit
) {

    /**
     * 付费方式
     *
     */
    @Composable
    operator fun invoke() {
        // The hash is taken before reset so that any chain or helper created below during this
        // composition can be detected at the end.
        val helpersHashCode = scope.helpersHashCode
        // Clears the previous composition's references and helpers, so the scope is rebuilt from
        // scratch each time this runs.
        scope.reset()
        val (titlePayRef, paybeforeRef, payLaterRef) = scope.createRefs()
        // The packed chain includes only the title and the first radio button. The second button
        // is placed by PayMethodGroupConstraint relative to both of them instead.
        scope.createVerticalChain(titlePayRef, paybeforeRef, chainStyle = ChainStyle.Packed)

        Text(
            text = "付费方式",
            modifier = with(scope) {
                Modifier.padding(bottom = 15.dp).constrainAs(
                    titlePayRef,
                    PayMethodTextConstraint
                )
            },
            color = composeColor(R.color.black_222222),
            fontSize = 14.sp
        )
        MyRadioButton(
            text = "先付费再开团  ",
            checked = paymentType == 1,
            modifier = with(scope) {
                // The constraint object is remembered with titlePayRef as its key, so it is
                // rebuilt only when the reference changes.
                Modifier.constrainAs(
                    paybeforeRef,
                    remember(titlePayRef) { PayMethodRadioConstraint(titlePayRef) }
                )
            },
            onClick = remember(onValueChange) { PayMethodSingleSelect(onValueChange) }
        )
        MyRadioButton(
            text = "成团后再付费  ",
            checked = paymentType == 2,
            modifier = with(scope) {
                // The 39dp start padding spaces the second button away from the first, which it is
                // constrained against.
                Modifier.padding(start = 39.dp).constrainAs(
                    payLaterRef,
                    remember(titlePayRef, paybeforeRef) {
                        PayMethodGroupConstraint(
                            titlePayRef,
                            paybeforeRef
                        )
                    }
                )
            },
            onClick = remember(onValueChange) { PayMethodGroupSelect(onValueChange) }
        )
        // A different hash means this pass changed the helpers, so the caller is told in order to
        // refresh the layout.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }

}
