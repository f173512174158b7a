/*
 * Confirm handler for the fans-limit dialog: it rejects zero with a toast when a message is set,
 * otherwise it reports the value and closes.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import android.text.TextUtils

import androidx.compose.runtime.MutableState

import com.briralia.handshop.utils.ViewUtils

internal class FansLimitConfirmAction(
    private val errorToast: String,
    private val onConfirm: (Int) -> Unit,
    private val onDismissRequest: () -> Unit,
    private val value: MutableState<Int>,
) : () -> Unit {

    override fun invoke() {
        // With an empty errorToast, zero is accepted and confirmed.
        if (value.value == 0 && !TextUtils.isEmpty(errorToast)) {
            ViewUtils.showToast(errorToast)
            return
        }

        onConfirm(value.value)
        onDismissRequest()
    }
}
