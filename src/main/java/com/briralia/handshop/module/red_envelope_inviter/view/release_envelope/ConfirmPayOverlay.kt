package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.briralia.handshop.compose_component.PopupState
import com.briralia.handshop.compose_component.ShadowBox
import com.briralia.handshop.ext.toIntColor
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeServiceChargeInfo
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM

/**
 * Reads uiState, serviceChargeInfo and popupState.isShow inside invoke, so the pay bar follows
 * their current values without rebuilding this object.
 */
internal class ConfirmPayOverlay(
    private val popupState: PopupState,
    private val uiState: State<RedEnvelopeInviterInfo>,
    private val serviceChargeInfo: State<RedEnvelopeServiceChargeInfo>,
    private val vm: ReleaseRedEnvelopeInviterVM,
    private val context: Context,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Zero offsets centre the 14dp shadow, so it spreads evenly on all sides instead of
        // falling in one direction.
        ShadowBox(
            modifier = Modifier.fillMaxWidth(),
            shadowColor = "#41221F1F".toIntColor(),
            shadowRadius = 14.dp,
            offsetX = 0.dp,
            offsetY = 0.dp,
            cornerRadius = 8.dp
        ) {
            // A new ConfirmPayAction is built on every composition from the held vm and context.
            ConfirmPay(
                modifier = Modifier.align(Alignment.BottomCenter),
                serviceCharge = uiState.value,
                info = serviceChargeInfo.value,
                isShow = popupState.isShow,
                // Same toggle reference is reused while the popup state stays the same.
                onToggle = remember(popupState) { popupState::toggle },
                action = ConfirmPayAction(vm, context),
            )
        }
    }
}
