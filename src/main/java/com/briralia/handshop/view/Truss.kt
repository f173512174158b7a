package com.briralia.handshop.view

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Builds styled text: a span pushed with [pushSpan] covers what is appended until its [popSpan].
 */
class Truss {
    private val builder = SpannableStringBuilder()
    private val stack = ArrayDeque<Pair<Int, Any>>()

    fun append(text: CharSequence?): Truss = also { builder.append(text ?: "") }

    fun pushSpan(span: Any): Truss = also { stack.addLast(builder.length to span) }

    fun popSpan(): Truss = also {
        val (start, span) = stack.removeLast()
        builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    fun build(): CharSequence {
        while (stack.isNotEmpty()) popSpan()
        return builder
    }
}
