package com.briralia.handshop.view

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Scrolls the content vertically and, while it is longer than its box, draws a thin grey bar at
 * the right edge whose length and place show the part in view.
 */
fun Modifier.verticalScrollWithBar(state: ScrollState): Modifier = drawWithContent {
    drawContent()
    val total = size.height + state.maxValue
    if (state.maxValue > 0 && total > 0) {
        val barHeight = size.height * size.height / total
        val top = state.value * (size.height - barHeight) / state.maxValue
        val width = 3.dp.toPx()
        drawRect(Color(0x66888888), Offset(size.width - width, top), Size(width, barHeight))
    }
}.verticalScroll(state)
