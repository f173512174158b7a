package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * shareInviteButtonText must run in a BoxScope and backButtonText in a RowScope, matching the
 * blocks they wrap.
 */
internal object ReleaseRedEnvelopeInviterSucFraLambdas {
    /**
     * Each entry has its own integer key so the runtime can tell the groups apart.
     */
    internal val shareInviteButtonText: @Composable BoxScope.() -> Unit = composableLambdaInstance(
        -438685532,
        false,
        ShareInviteButtonText
    ) as @Composable BoxScope.() -> Unit
    internal val backButtonText: @Composable RowScope.() -> Unit = composableLambdaInstance(
        1401573802,
        false,
        BackButtonText
    ) as @Composable RowScope.() -> Unit
}
