/*
 * Holds a single shared Row-scoped composable block, built once when the object is first accessed.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ReleaseRedEnvelopeRuleFraLambdas {
    /**
     * The cast gives callers a RowScope receiver for this block.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit =
        composableLambdaInstance(
            974676210,
            false,
            ComposableSingletonsReleaseRedEnvelopeRuleFraKt1
        ) as @Composable RowScope.() -> Unit
}
