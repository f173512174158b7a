package com.briralia.handshop.ext

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.briralia.handshop.R
import com.briralia.handshop.utils.colorResIdToColorPainter

/** [rememberGlidePainter] in the request / dpWidth / dpHeight form. */
@Composable
fun rememberGlidePainter(request: Any?, dpWidth: Dp, dpHeight: Dp): Painter =
    rememberGlidePainter(url = request?.toString(), width = dpWidth, height = dpHeight)

/** [rememberGlidePainter] of this url, drawn at [width] x [height]; [placeHolder] until it loads. */
@Composable
fun String?.rememberGlidePainter(width: Dp, height: Dp, placeHolder: Painter? = null): Painter =
    if (placeHolder == null) rememberGlidePainter(url = this, width = width, height = height)
    else rememberGlidePainter(url = this, width = width, height = height, placeHolder = placeHolder)

/** [glidePainter] in the receiver form: this url at [width] x [height]; [placeholder] until it loads. */
@Composable
fun String?.glidePainter(
    width: Dp = 0.dp,
    height: Dp = 0.dp,
    placeholder: Painter = colorResIdToColorPainter(R.color.grey_fafafa)
): Painter = rememberGlidePainter(url = this, width = width, height = height, placeHolder = placeholder)
