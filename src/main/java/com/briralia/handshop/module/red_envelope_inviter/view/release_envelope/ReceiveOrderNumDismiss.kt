/*
 * Hides the order-count dialog by setting its shared visibility state to false.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.MutableState

internal class ReceiveOrderNumDismiss(
    private val isShow: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        isShow.value = false
    }
}
