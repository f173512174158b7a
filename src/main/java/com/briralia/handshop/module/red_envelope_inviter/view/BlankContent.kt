package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.runtime.Composable

// Empty composable content
internal val BlankContent: @Composable () -> Unit = {
}
