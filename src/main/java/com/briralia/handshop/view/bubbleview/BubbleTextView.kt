package com.briralia.handshop.view.bubbleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text tip in a speech bubble: a rounded box with a small arrow under its middle.
 * The bubble takes the view's background colour role, so the text keeps the TextView's colour.
 */
class BubbleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val arrowHeight = 6 * density
    private val cornerRadius = 6 * density
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF333333.toInt() }
    private val bubble = Path()
    private val box = RectF()

    /** Colour of the bubble. */
    var bubbleColor: Int
        get() = bubblePaint.color
        set(value) {
            bubblePaint.color = value
            invalidate()
        }

    init {
        val h = (10 * density).toInt()
        val v = (6 * density).toInt()
        setPadding(h, v, h, v + arrowHeight.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val bottom = height - arrowHeight
        box.set(0f, 0f, w, bottom)
        bubble.reset()
        bubble.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW)
        bubble.moveTo(w / 2 - arrowHeight, bottom)
        bubble.lineTo(w / 2, height.toFloat())
        bubble.lineTo(w / 2 + arrowHeight, bottom)
        bubble.close()
        canvas.drawPath(bubble, bubblePaint)
        super.onDraw(canvas)
    }
}
