/*
 * Redraws whenever any of its four settings changes, since each setter calls invalidate. onDraw
 * turns the canvas by -30 degrees about the view's centre and fills a square as wide as the view's
 * diagonal, centred on that centre, so the tilted rows still reach every corner. Rows go down by
 * text height plus verSpace, and every odd row starts half a step to the right.
 */
package com.briralia.handshop.view.watermark

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Covers its area with [watermarkText], repeated in rows tilted by -30 degrees, [horSpace] px apart
 * along a row and [verSpace] px between rows, at [textSize] px, in translucent white.
 */
class WatermarkView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var horSpace: Int = 0
        set(value) { field = value; invalidate() }
    var verSpace: Int = 0
        set(value) { field = value; invalidate() }
    var textSize: Int = 0
        set(value) { field = value; invalidate() }
    var watermarkText: String = ""
        set(value) { field = value; invalidate() }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(0x44, 0xFF, 0xFF, 0xFF) }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no text, or before the view has a size, nothing is drawn.
        if (watermarkText.isEmpty() || width == 0 || height == 0) return
        paint.textSize = textSize.toFloat().coerceAtLeast(1f)
        val textWidth = paint.measureText(watermarkText)
        val stepX = textWidth + horSpace.coerceAtLeast(1)
        val stepY = paint.textSize + verSpace.coerceAtLeast(1)
        // For a 300 x 400 view the diagonal is 500, so rows run from y = -50 up to 450, and x runs
        // from -100 up to 400.
        val diagonal = Math.hypot(width.toDouble(), height.toDouble()).toFloat()
        canvas.save()
        canvas.rotate(-30f, width / 2f, height / 2f)
        var y = height / 2f - diagonal / 2f
        var row = 0
        while (y < height / 2f + diagonal / 2f) {
            // Even rows start at the square's left edge and odd rows at half a step in, which
            // staggers the pattern.
            var x = width / 2f - diagonal / 2f + if (row % 2 == 0) 0f else stepX / 2f
            while (x < width / 2f + diagonal / 2f) {
                canvas.drawText(watermarkText, x, y, paint)
                x += stepX
            }
            y += stepY
            row++
        }
        canvas.restore()
    }
}
