package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * lambda_1 must run in a BoxScope and lambda_2 in a RowScope, matching the blocks they wrap.
 */
internal object `ComposableSingletons$ReleaseRedEnvelopeInviterSucFraKt` {
    /**
     * Each entry has its own integer key so the runtime can tell the groups apart.
     */
    internal val lambda_1: @Composable BoxScope.() -> Unit = composableLambdaInstance(
        -438685532,
        false,
        ShareInviteButtonText
    ) as @Composable BoxScope.() -> Unit
    internal val lambda_2: @Composable RowScope.() -> Unit = composableLambdaInstance(
        1401573802,
        false,
        BackButtonText
    ) as @Composable RowScope.() -> Unit
}
