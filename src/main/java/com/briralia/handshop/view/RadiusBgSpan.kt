/*
 * Draws the spanned text on a rounded block, with the text inset by radius on each side. getSize
 * and draw both take the measured text width plus 2 × radius, so the width the layout reserves is
 * exactly the width draw fills.
 */
package com.briralia.handshop.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * A label inside a text: the spanned text in [textColor] on a rounded block of [bgColor] with
 * corners of [radius] px.
 */
class RadiusBgSpan(private val bgColor: Int, private val textColor: Int, private val radius: Int) : ReplacementSpan() {

    /**
     * The span grows by radius on both sides. For example, text 40 px wide with radius 6 reserves
     * 52 px. fm is left alone, so the line keeps the font's own height.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + 2 * radius).toInt()

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // The Paint is shared with the rest of the line, so its colour is saved here and put back
        // after drawing.
        val oldColor = paint.color
        val width = paint.measureText(text, start, end) + 2 * radius
        paint.color = bgColor
        // The block runs from baseline + ascent (a negative number) to baseline + descent, which
        // is the font's height rather than the line's top and bottom.
        canvas.drawRoundRect(RectF(x, y + paint.ascent(), x + width, y + paint.descent()), radius.toFloat(), radius.toFloat(), paint)
        paint.color = textColor
        // The text starts radius px in from the block's left edge, which centres it in the extra
        // width.
        canvas.drawText(text, start, end, x + radius, y.toFloat(), paint)
        paint.color = oldColor
    }
}
