/*
 * Supplies the share-invite button's label as Box content: fixed white text at 14sp.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Wrapped by ReleaseRedEnvelopeInviterSucFraLambdas as its shared instance.
 */
internal val ShareInviteButtonText: @Composable BoxScope.() -> Unit = {
    Text(
        "分享邀请达人",
        color = Color.White,
        fontSize = 14.sp
    )
}
