package com.briralia.handshop.douyin_followed.ui.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * An icon with its content (a count, a label) below it, as the side buttons of the video pages
 * show them. Callers name the icon start or icon, and the gap space or iconSize.
 */
@Composable
fun DrawableWrapper(
    modifier: Modifier = Modifier,
    @DrawableRes start: Int = 0,
    @DrawableRes icon: Int = start,
    space: Dp = 0.dp,
    iconSize: Dp = space,
    content: @Composable () -> Unit,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        if (icon != 0) Image(painter = painterResource(icon), contentDescription = null)
        Spacer(modifier = Modifier.height(iconSize))
        content()
    }
}
