/*
 * Draws a rounded rectangle with a triangular pointer sticking up from its top edge. The pointer's
 * base starts offset from the left edge, whatever the layout direction. For example, take offset
 * 16dp, bubbleWidth 12dp and bubbleHeight 8dp at density 2: the base runs from x=32 to x=56 at
 * y=16, and the tip sits at x=44, y=0.
 */
package com.briralia.handshop.compose

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

class BubbleShape(
    val offset: Dp,
    val bubbleWidth: Dp,
    val bubbleHeight: Dp,
    val radius: Dp
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path()
        val sharpTopOffset = offset.toPx(density)
        val sharpHeight = bubbleHeight.toPx(density)
        val sharpWidth = bubbleWidth.toPx(density)

        val cornerRadius = radius.toPx(density)

        // The body starts at y=sharpHeight, which leaves the band above it for the pointer.
        path.addRoundRect(
            RoundRect(
                rect = Rect(0f, sharpHeight, size.width, size.height),
                cornerRadius = CornerRadius(x = cornerRadius),
            ),
        )

        path.moveTo(
            x = sharpTopOffset,
            y = sharpHeight
        )
        path.lineTo(
            x = sharpTopOffset + sharpWidth.div(2),
            y = 0f
        )
        path.lineTo(
            x = sharpTopOffset + sharpWidth,
            y = sharpHeight
        )
        return Outline.Generic(path)
    }

    /**
     * Multiplies by the screen density only, so font scale has no effect on these sizes.
     */
    private fun Dp.toPx(density: Density): Float {
        return this.value * density.density
    }
}
