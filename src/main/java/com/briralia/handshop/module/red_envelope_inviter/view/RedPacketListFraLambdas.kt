/*
 * Holds one shared instance of the empty BlankContent block, wrapped with composableLambdaInstance
 * under a fixed key.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

internal object RedPacketListFraLambdas {
    internal val blankContent: @Composable () -> Unit = composableLambdaInstance(
        -1859818627,
        false,
        BlankContent
    ) as @Composable () -> Unit
}
