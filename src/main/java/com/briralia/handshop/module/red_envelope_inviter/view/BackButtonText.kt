/*
 * Supplies a back button's label as Row content: fixed text, black_222222 color, 14sp.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.utils.composeColor

/**
 * Wrapped by ReleaseRedEnvelopeInviterSucFraLambdas.backButtonText as a shared instance.
 */
internal val BackButtonText: @Composable RowScope.() -> Unit = {
    Text(
        "返回",
        color = composeColor(R.color.black_222222),
        fontSize = 14.sp
    )
}
