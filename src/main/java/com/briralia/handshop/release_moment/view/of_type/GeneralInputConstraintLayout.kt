/*
 * Draws a labelled input row in a ConstraintLayout: a star title, a text field and a line, each
 * placed by its own ref. On each pass the scope is reset and three fresh refs are made. The
 * field's constraint block is remembered per title ref, and the line's per input ref. After
 * layout, a changed helpersHashCode triggers onHelpersChanged.
 */
package com.briralia.handshop.release_moment.view.of_type

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.utils.composeColor

class GeneralInputConstraintLayout(
    private val scope: ConstraintLayoutScope,
    private val changedBits: Int,
    private val onHelpersChanged: () -> Unit,
    private val content: GeneralContent,
    private val isShowStar: Boolean,
    private val title: String,
    private val dirty: Int,
    private val inputProvider: () -> String,
    private val emptyHint: String,
    private val inputChange: (String) -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The bits are masked with 11 and xored with 2. With changed = 2 the result is 0, so a
        // skipping composer jumps to the group end; with changed = 3 the result is 1 and the body
        // runs.
        if (changed and 11 xor 2 == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Read before reset, so the check after layout can tell whether this pass altered the
            // helpers.
            val helpersHashCode: Int = scope.helpersHashCode
            scope.reset()
            // Dirty bits of the layout scope decide whether the content may be skipped
            var scopeDirty = 8
            // With changedBits = 128: 128 shr 3 = 16, and 112 = 16, or 8 = 24.
            val scopeChanged = changedBits shr 3 and 112 or 8
            if (scopeChanged and 14 == 0) {
                scopeDirty = scopeChanged or if (composer.changed(scope)) 4 else 2
            } else {
                scopeDirty = scopeChanged
            }
            if (scopeDirty and 91 != 18 || !composer.skipping) {
                val constrainedLayoutReferences = scope.createRefs()
                val titleRef = constrainedLayoutReferences.component1()
                val inputRef = constrainedLayoutReferences.component2()
                val lineRef = constrainedLayoutReferences.component3()
                var modifier = with(scope) {
                    Modifier.constrainAs(titleRef, `GeneralContent$GeneralInput$3$1`.INSTANCE)
                }
                // With dirty = 18 the shift gives 144, whose masked parts are 16 and 128, so the
                // flags are 4096 or 16 or 128 = 4240.
                content.GeneralStarTitle(modifier, isShowStar, title, composer, 4096 or (dirty shl 3 and 112) or (dirty shl 3 and 896), 0)
                modifier = Modifier
                composer.startReplaceableGroup(1157296644)
                // The block is rebuilt only when titleRef changed or no remembered value exists
                // yet; otherwise the stored block is reused.
                val titleRefChanged = composer.changed(titleRef)
                var constrainBlock = composer.rememberedValue()
                if (titleRefChanged || constrainBlock === Composer.Empty) {
                    constrainBlock = `GeneralContent$GeneralInput$3$2$1`(titleRef)
                    composer.updateRememberedValue(constrainBlock)
                }
                composer.endReplaceableGroup()
                modifier = with(scope) {
                    modifier.constrainAs(inputRef, constrainBlock as Function1<ConstrainScope, Unit>)
                }.padding(start = 71.5f.dp)
                // The hint is emptyHint in gray_aaaaaa at 14sp, and the value is re-read from
                // inputProvider on every run.
                MTextFieldObject.MTextField(
                    inputProvider.invoke(),
                    modifier,
                    emptyHint.span(
                        SpanStyle(color = R.color.gray_aaaaaa.composeColor(composer, 0), fontSize = 14.sp)
                    ).toAnnotatedString(),
                    null, null, null, null, null,
                    true, 0, 0, false,
                    null, null, null, null,
                    inputChange,
                    composer,
                    100663296,
                    dirty shl 6 and 0x380000 or 0xc00000,
                    65272
                )
                modifier = Modifier
                composer.startReplaceableGroup(1157296644)
                // Keyed on inputRef, since the line's block is built from that ref.
                val inputRefChanged = composer.changed(inputRef)
                constrainBlock = composer.rememberedValue()
                if (inputRefChanged || constrainBlock === Composer.Empty) {
                    constrainBlock = `GeneralContent$GeneralInput$3$3$1`(inputRef)
                    composer.updateRememberedValue(constrainBlock)
                }
                composer.endReplaceableGroup()
                content.GeneralLine(
                    with(scope) {
                        modifier.constrainAs(lineRef, constrainBlock as Function1<ConstrainScope, Unit>)
                    },
                    composer,
                    64,
                    0
                )
            } else {
                composer.skipToGroupEnd()
            }
            // Fires only when the helpers hash differs from the one read before reset.
            if (scope.helpersHashCode != helpersHashCode) {
                onHelpersChanged()
            }
        }
    }
}
