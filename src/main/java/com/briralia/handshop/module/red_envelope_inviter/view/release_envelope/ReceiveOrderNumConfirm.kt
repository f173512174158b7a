/*
 * Confirm handler for the order-count dialog: only when the form check passes does it copy the
 * chosen order type into uiState, run the sync function and close.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.MutableState

import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo

import kotlin.jvm.internal.Ref

internal class ReceiveOrderNumConfirm(
    private val checkForm: Ref.ObjectRef<() -> Boolean>,
    private val uiState: RedEnvelopeInviterInfo,
    private val syncToUiStateFun: Ref.ObjectRef<() -> Unit>,
    private val isShow: MutableState<Boolean>,
    private val orderRequireType: MutableState<Int>,
) : () -> Unit {

    override fun invoke() {
        // checkForm and syncToUiStateFun are read through ObjectRef at call time, so they may be
        // assigned after this object is built.
        if (checkForm.element()) {
            uiState.orderRequire = orderRequireType.value
            syncToUiStateFun.element()
            isShow.value = false
        }
    }
}
