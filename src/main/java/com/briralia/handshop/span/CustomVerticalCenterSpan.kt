package com.briralia.handshop.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ReplacementSpan
import android.util.TypedValue
import com.briralia.handshop.MApplication

/**
 * Draws its text at [fontSizeSp] (in sp), centred vertically on the line of the surrounding text.
 */
class CustomVerticalCenterSpan(private val fontSizeSp: Int) : ReplacementSpan() {

    private fun spanPaint(paint: Paint): TextPaint = TextPaint(paint).apply {
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, fontSizeSp.toFloat(),
            MApplication.getInstance().resources.displayMetrics
        )
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val content = text?.subSequence(start, end)?.toString() ?: return 0
        return spanPaint(paint).measureText(content).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val content = text?.subSequence(start, end)?.toString() ?: return
        val p = spanPaint(paint)
        val fm = p.fontMetricsInt
        // The baseline that puts the span's glyph box in the middle of the line.
        val baseline = y - ((y + fm.descent + y + fm.ascent) / 2 - (bottom + top) / 2)
        canvas.drawText(content, x, baseline.toFloat(), p)
    }
}
