package com.briralia.handshop.module.red_envelope_inviter.view.home

import androidx.compose.runtime.Composable
import com.briralia.fdtx.base.BaseComposeFragment

/** The red envelope inviter's home, as its own page (a function tile opens it). */
class RedEnvelopeInviterHomeFra : BaseComposeFragment() {

    @Composable
    override fun setContentView() {
        RedEnvelopeInviterMainScreen(isBottomNavigationItem = false, onBack = { activity?.finish() })
    }
}
