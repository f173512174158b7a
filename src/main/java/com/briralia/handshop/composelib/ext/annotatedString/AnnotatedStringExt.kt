package com.briralia.handshop.composelib.ext.annotatedString

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle

/* Building styled text from pieces. */

/** Appends the text (data, or text by that name) in the style. */
fun AnnotatedString.Builder.withStyle(data: String? = null, style: SpanStyle, text: String? = null): AnnotatedString.Builder {
    val start = length
    append(data ?: text ?: "")
    addStyle(style, start, length)
    return this
}

/** Appends the other pieces. */
fun AnnotatedString.Builder.append(vararg others: AnnotatedString.Builder): AnnotatedString.Builder {
    others.forEach { append(it.toAnnotatedString()) }
    return this
}

/** The pieces joined. */
fun append(vararg parts: AnnotatedString.Builder): AnnotatedString.Builder =
    AnnotatedString.Builder().append(*parts)

fun AnnotatedString.Builder.appendStr(text: String): AnnotatedString.Builder {
    append(text)
    return this
}
