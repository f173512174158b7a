/*
 * Reads the shared needUpdate flag at invoke time: true emits true to the dialog, and false
 * completes it without emitting a value.
 */
package com.briralia.handshop.dialog

import kotlin.jvm.internal.Ref

internal class ConfirmCompleteAction(private val needUpdate: Ref.BooleanRef, private val dialog: BindTrusteeshipDialog) : () -> Unit {
    override fun invoke() {
        if (needUpdate.element) {
            dialog.onNext(true)
        } else {
            dialog.onComplete()
        }
    }
}
