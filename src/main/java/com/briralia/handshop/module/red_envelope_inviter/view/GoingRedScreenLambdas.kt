/*
 * Keeps one shared instance for each composable block of a screen. Each property wraps a block
 * with composableLambdaInstance under its own fixed key, with tracking off, and casts the result
 * to the receiver type that its callers invoke it with. Object properties are built once on first
 * access, so every use gets the same instance.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

internal object GoingRedScreenLambdas {
    internal val lambda_1: @Composable PaddingValues.() -> Unit = composableLambdaInstance(
        -685509509,
        false,
        ComposableSingletonsGoingRedScreenKt1
    ) as @Composable PaddingValues.() -> Unit
    internal val lambda_2: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -1306747512,
        false,
        ComposableSingletonsGoingRedScreenKt2
    ) as @Composable LazyItemScope.() -> Unit
    /**
     * The receiver is a String, so callers invoke this block on a string value.
     */
    internal val lambda_3: @Composable String.() -> Unit = composableLambdaInstance(
        -2117564300,
        false,
        ComposableSingletonsGoingRedScreenKt3
    ) as @Composable String.() -> Unit
    internal val lambda_4: @Composable RowScope.() -> Unit =
        composableLambdaInstance(
            183759252,
            false,
            ComposableSingletonsGoingRedScreenKt4
        ) as @Composable RowScope.() -> Unit
    /**
     * Wraps EditMenuItemText; EndMenuItemText below is wrapped the same way under a different key.
     */
    internal val editMenuItemText: @Composable RowScope.() -> Unit =
        composableLambdaInstance(
            1095807804,
            false,
            EditMenuItemText
        ) as @Composable RowScope.() -> Unit
    internal val endMenuItemText: @Composable RowScope.() -> Unit =
        composableLambdaInstance(
            2090814053,
            false,
            EndMenuItemText
        ) as @Composable RowScope.() -> Unit
}
