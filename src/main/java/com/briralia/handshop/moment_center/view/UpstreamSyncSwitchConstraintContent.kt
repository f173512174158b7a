/*
 * Composable body for a constraint layout that holds a switch and a clickable box placed over it.
 * Each run resets the scope and creates two refs. It draws the switch from isCheckProvider and
 * constrains the Box with a block that is remembered per switch ref. The click handler is built
 * from the api, dialog, activity, isGoods and the check getter and setter. When the scope's helper
 * hash changes during a run, onHelpersChanged is called.
 */
package com.briralia.handshop.moment_center.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.compose_component.SwitchButton
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.http.HttpResult
import io.reactivex.Observable

class UpstreamSyncSwitchConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val changedBits: Int,
    private val onHelpersChanged: () -> Unit,
    private val isCheckProvider: () -> Boolean,
    private val onCheckChange: (Boolean) -> Unit,
    private val dirty: Int,
    private val api: Observable<HttpResult<JsonNode>>,
    private val dialog: UpstreamSyncDialog,
    private val activity: FragmentActivity,
    private val isGoods: Boolean,
): (Composer, Int) -> Unit {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the incoming bits masked with 0xB equal 0x2 and the composer can
        // skip: changed = 2 gives 2 and 0xB = 2, so a skipping composer goes to the else branch.
        if (changed.and(0xB) != 0x2 || !composer.skipping) {
            // The hash is read before reset so that a change to the helpers made by this run can
            // be detected at the end.
            val helpersHashCode = scope.helpersHashCode
            // Clears the refs from the previous run, so createRefs below starts fresh every time.
            scope.reset()
            // change flags of the constraint layout content
            var contentChanged = changedBits shr 3 and 0x70 or 8
            if ((contentChanged and 0xE) == 0) {
                contentChanged = contentChanged or if (composer.changed(scope)) 4 else 2
            }
            if ((contentChanged and 0x5B) == 18 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                with(scope) {
                    val (menu_ref, sync_btn_ref) = createRefs()
                    // switch showing the current state
                    SwitchButton(
                        modifier = Modifier
                            .constrainAs(menu_ref, UpstreamSyncDialogGeneralSwitchItem321),
                        checked = isCheckProvider(),
                        onCheckedChange = onCheckChange,
                    )
                    // constraint block remembered per switch reference
                    composer.startReplaceableGroup(1157296644)
                    sourceInformation(composer, "C(remember)P(1):Composables.kt#9igjgp")
                    val refChanged = composer.changed(menu_ref)
                    var remembered = composer.rememberedValue()
                    // The block is rebuilt only on the first composition or when menu_ref differs
                    // from the stored key; otherwise the remembered lambda is reused.
                    if (refChanged || remembered == Composer.Empty) {
                        remembered = UpstreamSyncDialogGeneralSwitchItem3221(menu_ref)
                        composer.updateRememberedValue(remembered)
                    }
                    composer.endReplaceableGroup()
                    // Remembered values come back untyped, so the block is cast to the
                    // ConstrainScope receiver lambda.
                    @Suppress("UNCHECKED_CAST")
                    val constrainBlock = remembered as ConstrainScope.() -> Unit
                    // click area constrained to the switch
                    Box(modifier = Modifier
                        .constrainAs(sync_btn_ref, constrainBlock)
                        .noRippleClick(
                            click = UpstreamSyncDialogGeneralSwitchItem323(
                                api,
                                dialog,
                                activity,
                                isGoods,
                                isCheckProvider,
                                onCheckChange,
                            ),
                        ))
                }
            }

            // The owner is notified only when this run altered the scope's helpers, compared with
            // the hash taken before reset.
            if (scope.helpersHashCode != helpersHashCode) {
                onHelpersChanged()
            }
        } else {
            // Nothing has changed and skipping is allowed, so the whole group is reused.
            composer.skipToGroupEnd()
        }
    }


}
