/*
 * Padding and shadow size change together in setmShadowLimit, and onDraw paints a white rounded
 * rectangle inset by that limit, with a shadow layer, before the children draw, so the shadow
 * falls in the padding around them.
 */
package com.briralia.handshop.view.shadowlayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout that draws a soft shadow of mShadowLimit pixels around its content; the content is
 * inset by the same amount.
 */
open class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mShadowLimit: Float = 0f
    var shadowColor: Int = Color.parseColor("#1A000000")
    var cornerRadius: Float = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        // FrameLayout skips onDraw by default; without this the rectangle and its shadow would
        // never be painted.
        setWillNotDraw(false)
        // Draws this view in software so the paint's shadow layer is rendered around the drawn
        // rectangle.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun getmShadowLimit(): Float = mShadowLimit

    fun setmShadowLimit(limit: Int) {
        mShadowLimit = limit.toFloat()
        setPadding(limit, limit, limit, limit)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (mShadowLimit > 0) {
            paint.color = Color.WHITE
            // The blur is half the limit with no offset, so it spreads evenly on all sides: a
            // limit of 20 px blurs by 10 px.
            paint.setShadowLayer(mShadowLimit / 2, 0f, 0f, shadowColor)
            rect.set(mShadowLimit, mShadowLimit, width - mShadowLimit, height - mShadowLimit)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        }
        super.onDraw(canvas)
    }
}
