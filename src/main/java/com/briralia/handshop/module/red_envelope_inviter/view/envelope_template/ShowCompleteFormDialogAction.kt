/*
 * Callback with no arguments that requests the complete-form dialog by setting the MutableState
 * flag it was given to true. Compose then recomposes whatever reads that flag.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.envelope_template

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

@Suppress("MatchingDeclarationName")
internal class ShowCompleteFormDialogAction(
    private val isShowCompleteFormDialog: MutableState<Boolean>,
) :
    Lambda<Unit>(0),
    Function0<Unit> {
    /**
     * It only ever sets the flag to true, so repeated calls change nothing. Hiding the dialog is
     * left to whoever owns the state.
     */
    override operator fun invoke(): Unit = isShowCompleteFormDialog.let { it.value = true }
}
