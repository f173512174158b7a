package com.briralia.handshop.helper

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UpdateAppearance
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.briralia.handshop.MApplication
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DesityUtil

/**
 * Builds styled text piece by piece: each append adds text with its spans (colour, size, bold,
 * click, images), build gives the whole text.
 */
class TextSpanHelper {

    private val builder = SpannableStringBuilder()

    /** Adds the text (a number or other value as its text) with the spans over it. */
    fun append(value: Any?, vararg spans: Any?): TextSpanHelper {
        val text: CharSequence = (value as? CharSequence) ?: value?.toString() ?: return this
        if (text.isEmpty()) return this
        val start = builder.length
        builder.append(text)
        for (span in spans) {
            if (span != null) builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return this
    }

    /** Adds an image span (on a placeholder character). */
    fun appendImageSpan(span: Any): TextSpanHelper = append(" ", span)

    fun clear(): TextSpanHelper {
        builder.clear()
        builder.clearSpans()
        return this
    }

    fun length(): Int = builder.length

    fun build(): CharSequence = SpannableStringBuilder(builder)

    override fun toString(): String = builder.toString()

    /** Draws the text in a left-to-right colour gradient. */
    class LinearGradientFontSpan(private val startColor: Int, private val endColor: Int) : CharacterStyle(), UpdateAppearance {
        override fun updateDrawState(tp: TextPaint) {
            val width = tp.textSize * 4
            tp.shader = LinearGradient(0f, 0f, width, 0f, startColor, endColor, Shader.TileMode.MIRROR)
        }
    }

    /** An image with margins (dp) left and right, moved down by offsetY pixels. */
    class MarginImageSpan(
        private val drawable: Drawable,
        private val leftMarginPx: Int,
        private val rightMarginPx: Int,
        private val offsetY: Int,
    ) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val b = drawable.bounds
            if (fm != null) {
                val pfm = paint.fontMetricsInt
                fm.ascent = pfm.ascent
                fm.descent = pfm.descent
                fm.top = pfm.top
                fm.bottom = pfm.bottom
            }
            return leftMarginPx + b.width() + rightMarginPx
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            canvas.save()
            val fm = paint.fontMetricsInt
            val transY = y + (fm.descent + fm.ascent) / 2 - drawable.bounds.height() / 2 + offsetY
            canvas.translate(x + leftMarginPx, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    /** Blank room of a given width. */
    class BlockSpaceSpan(private val widthPx: Int) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = widthPx
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {}
    }

    companion object {

        @JvmStatic
        fun newInstance(): TextSpanHelper = TextSpanHelper()

        /** The text in the size (sp) and colour. */
        @JvmStatic
        fun createSpanText(text: Any?, textSizeSp: Float, textColor: Int): CharSequence =
            newInstance().append(text as? CharSequence ?: text?.toString(), createTextSizeSpan(textSizeSp.toInt()), createForegroundColorSpan(textColor)).build()

        @JvmStatic
        fun createSpanText(text: Any?, textSizeSp: Int, textColor: Int): CharSequence =
            createSpanText(text, textSizeSp.toFloat(), textColor)

        @JvmStatic
        fun createForegroundColorSpan(color: Int): ForegroundColorSpan = ForegroundColorSpan(color)

        @JvmStatic
        fun createForegroundColorSpan(color: String): ForegroundColorSpan =
            ForegroundColorSpan(android.graphics.Color.parseColor(color))

        @JvmStatic
        fun createForegroundColorSpanForId(colorRes: Int): ForegroundColorSpan = ForegroundColorSpan(ColorUtil.getColor(colorRes))

        /** A text size in sp. */
        @JvmStatic
        fun createTextSizeSpan(textSizeSp: Int): AbsoluteSizeSpan = AbsoluteSizeSpan(textSizeSp, true)

        @JvmStatic
        fun createBlodTextSpan(): StyleSpan = StyleSpan(Typeface.BOLD)

        @JvmStatic
        fun createStyleSpan(style: Int): StyleSpan = StyleSpan(style)

        /** A line through the text (e.g. a crossed-out price). */
        @JvmStatic
        fun createTextCenterLine(): StrikethroughSpan = StrikethroughSpan()

        @JvmStatic
        fun createLinearGradientFontSpan(startColor: Int, endColor: Int): LinearGradientFontSpan =
            LinearGradientFontSpan(startColor, endColor)

        /** Blank room of widthDp. */
        @JvmStatic
        fun createBlockSpaceSpan(widthDp: Int): BlockSpaceSpan = BlockSpaceSpan(DesityUtil.dip2px(widthDp.toFloat()))

        /** A drawable resource, bounded to its own size. */
        @JvmStatic
        fun getDrawable(resId: Int): Drawable? =
            ContextCompat.getDrawable(MApplication.getInstance(), resId)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }

        /**
         * An image span of the drawable with left and right margins in dp, moved down by offsetY
         * pixels. align is kept for the callers and is 0 (centred on the text).
         */
        @JvmStatic
        fun createImageSpan(resId: Int, align: Int, leftMarginDp: Int, rightMarginDp: Int, offsetY: Int): MarginImageSpan =
            MarginImageSpan(
                getDrawable(resId) ?: android.graphics.drawable.ColorDrawable(0),
                DesityUtil.dip2px(leftMarginDp.toFloat()), DesityUtil.dip2px(rightMarginDp.toFloat()), offsetY
            )

        /** Lets clickable spans in the text view take taps. */
        @JvmStatic
        fun enableSpanClick(textView: TextView?) {
            textView ?: return
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.highlightColor = android.graphics.Color.TRANSPARENT
        }
    }
}
