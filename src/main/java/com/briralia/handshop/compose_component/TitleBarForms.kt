package com.briralia.handshop.compose_component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The title bar in the form whose back action is named onBackClick (the gain-user pages). The
 * back action is not the last parameter, so a trailing lambda still means [CustomTitleBar]'s onBack.
 */
@Composable
fun CustomTitleBar(title: String, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    CustomTitleBar(modifier = modifier, title = title, onBack = onBackClick)
}
