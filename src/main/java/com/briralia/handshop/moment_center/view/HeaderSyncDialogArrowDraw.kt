/*
 * Draws the arrow bitmap centred in the draw area and reads the dialog's uiState on every draw.
 * While the popup is shown, the arrow is tinted red and turned upside down; otherwise it is gray
 * and upright.
 */
package com.briralia.handshop.moment_center.view

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope

import com.briralia.handshop.utils.judge

/**
 * desc : 条素材箭头绘制
 */
class HeaderSyncDialogArrowDraw(
    private val dialog: HeaderSyncDialog,
    private val bitmap: ImageBitmap,
    private val arrowRed: Color,
    private val arrowGray: Color,
) : (DrawScope) -> Unit {
    override fun invoke(value: DrawScope) {
        value.drawContext.canvas.run {
            // The save and restore pair keeps the rotation and translation from affecting later
            // drawing on the same canvas.
            save()
            if (dialog.uiState.popupShow) {
                // Rotating 180 degrees about the origin and then translating by minus the width
                // and height flips the content about the centre. For example, with a width of 40,
                // a point at x=10 lands at x=30.
                rotate(180f)
                translate(-value.size.width, -value.size.height)
            }
            // The arrow is centred by halving the spare space; an area 40 wide with a bitmap 24
            // wide gives a left edge of 8.
            value.drawImage(
                image = bitmap, topLeft = Offset(
                    x = (value.size.width - bitmap.width) / 2, y = (value.size.height - bitmap.height) / 2
                ),
                colorFilter = ColorFilter.tint(color = judge(dialog.uiState.popupShow, arrowRed, arrowGray))
            )
            restore()
        }
    }
}
