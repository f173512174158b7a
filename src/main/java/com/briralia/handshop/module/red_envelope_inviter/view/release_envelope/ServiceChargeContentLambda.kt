package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.briralia.handshop.compose_component.PopupState
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeServiceChargeInfo

/**
 * Holds the State objects rather than their values, so each invoke reads the current values and
 * recomposes when either changes.
 */
internal class ServiceChargeContentLambda(
    private val popupState: PopupState,
    private val uiState: State<RedEnvelopeInviterInfo>,
    private val serviceChargeInfo: State<RedEnvelopeServiceChargeInfo>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        ServiceChargeContent(
            serviceCharge = uiState.value,
          info =   serviceChargeInfo.value,
            popupState = popupState,
        )
    }
}
