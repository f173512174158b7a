/*
 * Fills a constraint layout with three Texts: a header, a line under it and a tappable text wired
 * to SendSmsClick. It then calls onHelpersChanged if the scope's helper hash moved. Each pass
 * resets the scope and creates fresh references. The header uses the shared TitleConstraints,
 * while the other two texts use constraint blocks cached in the composer's slots and rebuilt only
 * when their reference changes.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.utils.composeColor

internal class SmsVerifyLayoutContent(
    val scope: ConstraintLayoutScope,
    val onHelpersChanged: () -> Unit,
    val changedFlags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedBits: Int) {
        // When the masked bits equal 0x2 and the composer allows skipping, the whole body is
        // passed over and onHelpersChanged is not called.
        if ((changedBits and 0xb == 0x2) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The hash is read before reset so that it can be compared at the end with the hash
            // this pass leaves behind.
            val previousHelpersHashCode = scope.helpersHashCode
            scope.reset()
            val scope = scope
            // Changed bits for the scope parameter of the layout content
            val dirty = (changedFlags shr 3 and 0x70) or 0x8
            // Example: changedFlags 0x380 shifts to 0x70, keeps 0x70 under the mask and gains 0x8,
            // giving dirty 0x78.
            if (((if (dirty and 0xe == 0) {
                    val scopeChanged = if (composer.changed(scope)) 4 else 2
                    scopeChanged or dirty
                } else {
                    dirty
                }) and 0x5b) == 0x12 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // References are handed out in order, so this destructuring fixes which Text each
                // constraint block lands on.
                val refs = scope.createRefs()
                val tvEditSms = refs.component1()
                val tvSendTo = refs.component2()
                val tvSend = refs.component3()
                Text(
                    text = "编辑短信 YZ",
                    modifier = with(scope) {
                        Modifier.constrainAs(tvEditSms, TitleConstraints)
                    },
                    color = composeColor(R.color.grey_555555),
                    fontSize = 13.sp,
                )
                // remember(tvEditSms) { SmsHintConstraints(tvEditSms) }
                composer.startReplaceableGroup(0x44faf204)
                sourceInformation(composer, "C(remember)P(1):Composables.kt#9igjgp")
                // Slots are read by position, so each start, changed, rememberedValue, end
                // sequence must run in this order on every pass. A new block is built when the
                // reference differs or when Composer.Empty shows that nothing is stored.
                val tvEditSmsChanged = composer.changed(tvEditSms)
                var sendToConstraints = composer.rememberedValue()
                if (tvEditSmsChanged || sendToConstraints == Composer.Empty) {
                    sendToConstraints = SmsHintConstraints(tvEditSms)
                    composer.updateRememberedValue(sendToConstraints)
                }
                composer.endReplaceableGroup()
                Text(
                    text = "发  送  至 10600000000000",
                    modifier = with(scope) {
                        // The cast is needed because rememberedValue is untyped; the value is a
                        // SmsHintConstraints, so this line sits 2 dp under the header.
                        Modifier.constrainAs(tvSendTo, sendToConstraints as (ConstrainScope) -> Unit)
                    },
                    color = composeColor(R.color.grey_555555),
                    fontSize = 13.sp,
                )
                // remember(tvSendTo) { SendToConstraints(tvSendTo) }
                composer.startReplaceableGroup(0x44faf204)
                sourceInformation(composer, "C(remember)P(1):Composables.kt#9igjgp")
                val tvSendToChanged = composer.changed(tvSendTo)
                var sendConstraints = composer.rememberedValue()
                if (tvSendToChanged || sendConstraints == Composer.Empty) {
                    sendConstraints = SendToConstraints(tvSendTo)
                    composer.updateRememberedValue(sendConstraints)
                }
                composer.endReplaceableGroup()
                Text(
                    text = "发送",
                    modifier = with(scope) {
                        // This cached SendToConstraints is keyed on tvSendTo, so the tappable text
                        // follows that line's vertical center.
                        Modifier.constrainAs(tvSend, sendConstraints as (ConstrainScope) -> Unit)
                    }.noRippleClick(
                        onClick = SendSmsClick,
                    ),
                    color = composeColor("#435FA1"),
                    fontSize = 13.sp,
                )
            }
            if (scope.helpersHashCode != previousHelpersHashCode) {
                onHelpersChanged()
            }
        }
    }
}
