/*
 * Builds a Compose dialog showing an example of rule content, with a centered title, selectable
 * scrolling text and cancel/confirm buttons, and returns a function that opens it. One remembered
 * boolean state controls visibility. The returned action sets it true, while dismissal and the
 * cancel handler receive the same state object. Because the flag is read during composition, each
 * change recomposes this composable and adds or removes the Dialog. The caller must keep calling
 * BindRuleContentExampleDialog in composition for the dialog to appear.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.briralia.handshop.R
import com.briralia.handshop.utils.composeColor

/**
 * Shows the rule content example dialog while it is open and returns an action that opens it.
 */
@Composable
fun BindRuleContentExampleDialog(): () -> Unit {
    // remember keeps one state object across recompositions; without it the flag would reset to
    // false on every recomposition and the dialog could never stay open.
    val showDialog = remember { mutableStateOf(false) }
    val showDialogAction = {
        updateShowDialogState(showDialog, true)
    }
    // Reading the value during composition subscribes this composable, so writing true from the
    // action recomposes it and the check passes.
    if (isShowDialogState(showDialog)) {
        // With default Dialog properties, a back press or a tap outside calls onDismissRequest,
        // which clears the flag and drops the dialog.
        Dialog(
            onDismissRequest = {
                updateShowDialogState(showDialog, false)
            },
        ) {
            // Read inside the dialog content so the confirm handler receives the current context.
            val context = LocalContext.current
            Column(
                modifier = Modifier
                    .width(320.dp)
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(25.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "\u793a\u4f8b\u53c2\u8003",
                    modifier = Modifier.fillMaxWidth(),
                    color = composeColor(R.color.black_222222),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )
                // Lets the user select part of the example text as well as copying it through the
                // confirm button.
                SelectionContainer {
                    ruleContentExample()
                }
                DialogCancelConfirmButton(
                    confirmStr = "\u590d\u5236\u5185\u5bb9",
                    onCancel = remember(showDialog) {
                        RuleContentExampleDialogDismiss(showDialog)
                    },
                    onConfirm = RuleContentExampleCopy(context, showDialog)
                )
            }
        }
    }
    // Each composition returns a new lambda, but all of them write the same remembered state.
    return showDialogAction
}

private fun isShowDialogState(showDialog: MutableState<Boolean>): Boolean {
    return showDialog.value
}

private fun updateShowDialogState(showDialog: MutableState<Boolean>, value: Boolean) {
    showDialog.value = value
}

/** The example rule text the dialog shows ([RULE_CONTENT_EXAMPLE]), scrolling within the dialog. */
@Composable
private fun ruleContentExample() {
    // Padding comes before heightIn, so the 360dp cap applies inside the 15dp vertical padding and
    // the text block can be up to 390dp tall; longer text scrolls within that cap.
    Text(
        RULE_CONTENT_EXAMPLE,
        modifier = Modifier
            .padding(vertical = 15.dp)
            .heightIn(max = 360.dp)
            .verticalScroll(rememberScrollState()),
        color = composeColor(R.color.grey_555555),
        fontSize = 13.sp
    )
}
