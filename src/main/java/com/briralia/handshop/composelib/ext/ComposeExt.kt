package com.briralia.handshop.composelib.ext

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.runtime.remember as composeRemember
import androidx.compose.runtime.mutableStateOf as composeMutableStateOf

/* Compose helpers: hex colours, state, remembered values and styled text. */

/** A "#RRGGBB" or "#AARRGGBB" colour. */
fun String.composeColor(): Color = Color(android.graphics.Color.parseColor(if (startsWith("#")) this else "#$this"))

@JvmName("composeColorOf")
fun composeColor(hex: String): Color = hex.composeColor()

/** The colour with the alpha. */
fun Color.alpha(alpha: Float): Color = copy(alpha = alpha)

@JvmName("mutableStateOfOf")
fun <T> mutableStateOf(value: T): MutableState<T> = composeMutableStateOf(value)

@JvmName("mutableStateOfValue")
fun <T> T.mutableStateOf(): MutableState<T> = composeMutableStateOf(this)

/** The value remembered across recompositions. */
@Composable
fun <T> T.remember(): T = composeRemember { this }

/** The text with the style, as a piece of styled text to append to. */
fun String.span(spanStyle: SpanStyle? = null, style: SpanStyle? = spanStyle): AnnotatedString.Builder = span(this, style ?: spanStyle)

@JvmName("spanOf")
fun span(text: String, style: SpanStyle? = null, spanStyle: SpanStyle? = style): AnnotatedString.Builder =
    AnnotatedString.Builder().apply {
        val s = style ?: spanStyle
        if (s == null) append(text) else withStyle(s) { append(text) }
    }

/** Sizes between dp and sp. */
object DpExt {
    /** The dp as sp at the current density. */
    val Dp.withToSp: TextUnit
        @Composable get() = with(LocalDensity.current) { this@withToSp.toSp() }
}
