@file:JvmName("ValueFormat")

package com.briralia.handshop.modle

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Flags, ids and amounts as the server sends them: a flag is 1 (on) or 0/2 (off), an id is valid
// when positive, and an amount is in cents.

/** A flag that is on: 1 (or "1"). Null is off. */
fun Int?.isTrue(): Boolean = this == 1

fun Long?.isTrue(): Boolean = this == 1L

fun String?.isTrue(): Boolean = this == "1"

@JvmName("isTrueOf")
fun isTrue(flag: Int?): Boolean = flag.isTrue()

/** The same check read as a property: `flag.isTrue`. */
val Int?.isTrue: Boolean
    @JvmName("isTrueFlag") get() = this == 1

val Long?.isTrue: Boolean
    @JvmName("isTrueFlag") get() = this == 1L

val String?.isTrue: Boolean
    @JvmName("isTrueFlag") get() = this == "1"

/** 1 for true, 0 for false. */
val Boolean.intValue: Int
    get() = if (this) 1 else 0

fun Boolean?.getIntValue(): Int = if (this == true) 1 else 0

@JvmName("getIntValueOf")
fun getIntValue(flag: Boolean?): Int = flag.getIntValue()

fun Boolean.toInt(): Int = intValue

/** An id that points at something: present and positive. */
fun Long?.isValid(): Boolean = this != null && this > 0

fun Int?.isValid(): Boolean = this != null && this > 0

@JvmName("isValidOf")
fun isValid(id: Long?): Boolean = id.isValid()

// ---- amounts in cents ----

private fun Number?.yuan(): BigDecimal =
    BigDecimal.valueOf(this?.toLong() ?: 0L).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)

/** Cents as yuan without trailing zeros: 1234 -> "12.34", 1200 -> "12". */
fun Number?.formatPrice(): String = yuan().stripTrailingZeros().toPlainString()

/** Cents as yuan with at most [maxDecimals] decimals (half up), without trailing zeros: 1250.formatPrice(1) -> "12.5". */
fun Number?.formatPrice(maxDecimals: Int): String =
    yuan().setScale(maxDecimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

@JvmName("formatPriceOf")
fun formatPrice(cents: Number?): String = cents.formatPrice()

/** Cents as yuan with two decimals: 1200 -> "12.00". */
fun Number?.formatPriceTwoDecimal(): String = yuan().toPlainString()

@JvmName("formatPriceTwoDecimalOf")
fun formatPriceTwoDecimal(cents: Number?): String = cents.formatPriceTwoDecimal()

/** As [formatPriceTwoDecimal], but empty for no amount (an input left blank). */
fun Number?.formatPriceTwoDecimalDefaultEmpty(): String =
    if (this == null || toLong() == 0L) "" else formatPriceTwoDecimal()

fun Number?.formatPriceTwoDecimalWithSymbol(): String = "¥" + formatPriceTwoDecimal()

fun Number?.formatPriceWithSymbol(): String = "¥" + formatPrice()

@JvmName("formatPriceWithSymbolOf")
fun formatPriceWithSymbol(cents: Number?): String = cents.formatPriceWithSymbol()

/** Yuan with its unit, in 万 from ten thousand yuan on: 1234500 -> "1.23万". */
fun Number?.formatPriceWithUnit(maxLen: Int = 0): String {
    val yuan = yuan()
    return if (yuan >= BigDecimal(10000)) {
        yuan.divide(BigDecimal(10000), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "万"
    } else {
        yuan.stripTrailingZeros().toPlainString()
    }
}

fun Number?.getRmbPrice(): String = "¥" + formatPrice()

/** An amount already in yuan, "39.90" -> "¥39.9". */
fun String?.getRmbPrice(): String = "¥" + toLongCentPrice().formatPrice()

/** "¥12.34" styled by [reFormat]. */
@JvmName("getRmbPriceOf")
fun getRmbPrice(cents: Number?, smallSize: Int, bigSize: Int, color: Int? = null): CharSequence =
    cents.getRmbPrice().reFormat(smallSize, bigSize, color)

/** Yuan typed by the user as cents: "12.3" -> 1230. Blank or invalid -> 0. */
fun String?.toLongCentPrice(): Long =
    this?.trim()?.toBigDecimalOrNull()?.multiply(BigDecimal(100))?.setScale(0, RoundingMode.HALF_UP)?.toLong() ?: 0L

/** As [toLongCentPrice], as text ("0" for blank). */
fun String?.toCentPrice(): String = toLongCentPrice().toString()

@JvmName("toCentPriceOf")
fun toCentPrice(yuan: String?): String = yuan.toCentPrice()

/** Yuan typed by the user as cents, or [default] when blank or invalid. */
fun toLongCent(yuan: String?, default: Long?): Long? =
    if (yuan?.trim()?.toBigDecimalOrNull() == null) default else yuan.toLongCentPrice()

fun Number?.toYuan(): String = formatPrice()

// ---- styled numbers ----

/**
 * The text with its integer part in [bigSize] sp and the rest in [smallSize] sp (a null size keeps
 * the text's size), in [color] when given. A number is taken as cents and shown as "¥yuan".
 */
fun Any?.reFormat(smallSize: Int?, bigSize: Int?, color: Int? = null): CharSequence {
    val text = when (this) {
        null -> ""
        is CharSequence -> toString()
        is Number -> getRmbPrice()
        else -> toString()
    }
    val span = SpannableString(text)
    if (smallSize != null) span.setSpan(AbsoluteSizeSpan(smallSize, true), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    val start = text.indexOfFirst { it.isDigit() }
    if (start >= 0) {
        var end = start
        while (end < text.length && text[end].isDigit()) end++
        if (bigSize != null) span.setSpan(AbsoluteSizeSpan(bigSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    if (color != null) span.setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}

@JvmName("reFormatOf")
fun reFormat(value: Any?, smallSize: Int?, bigSize: Int?, color: Int?): CharSequence = value.reFormat(smallSize, bigSize, color)

/** An amount text (already in yuan, e.g. "12.3") as "¥12.3" styled by [reFormat]. */
fun reFormatRmbPrice(rmbPrice: String?, smallSize: Int?, bigSize: Int?, color: Int?): CharSequence =
    ("¥" + (rmbPrice ?: "")).reFormat(smallSize, bigSize, color)

/**
 * A count for display, shortened in 万 from ten thousand on: 12345 -> "1.2万". [length],
 * [maxLength] and [maxLen] are the longest plain count shown in full; [textSize] is the size the
 * caller shows it at.
 */
fun Number?.autoIndent(length: Int = 0, maxLength: Int = 0, maxLen: Int = 0, textSize: Int = 0): CharSequence {
    val value = this?.toDouble() ?: 0.0
    val limit = listOf(length, maxLength, maxLen).firstOrNull { it > 0 }
    val plain = if (value % 1.0 == 0.0) value.toLong().toString() else BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    if (value < 10000 || (limit != null && plain.length <= limit)) return plain
    return BigDecimal(value / 10000).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "万"
}

@JvmName("autoIndentOf")
fun autoIndent(value: Number?): CharSequence = value.autoIndent()

/**
 * A count for Compose, its number in [textSize] (or [textSize1]) and its unit ("万") in
 * [suffixSize] (or [textSize2]). Values at or above [specialLen] are shown as [Number.autoIndent] does.
 */
fun autoIndentCompose(
    value: Number?,
    specialLen: Double = 10000.0,
    textSize: TextUnit = 14.sp,
    suffixSize: TextUnit = 12.sp,
    textSize1: TextUnit = textSize,
    textSize2: TextUnit = suffixSize,
): AnnotatedString {
    val text = if ((value?.toDouble() ?: 0.0) >= specialLen) value.autoIndent().toString() else value.autoIndent(maxLen = Int.MAX_VALUE).toString()
    val number = text.takeWhile { it.isDigit() || it == '.' }
    return buildAnnotatedString {
        withStyle(SpanStyle(fontSize = textSize1)) { append(number) }
        withStyle(SpanStyle(fontSize = textSize2)) { append(text.removePrefix(number)) }
    }
}

/** The count in [fontSize] (also named mIndentSp) with its unit in [autoIndentSize] (also named maxSp). */
fun Number?.autoIndentCompose(
    fontSize: TextUnit = 14.sp,
    autoIndentSize: TextUnit = 12.sp,
    mIndentSp: TextUnit = fontSize,
    maxSp: TextUnit = autoIndentSize,
): AnnotatedString = autoIndentCompose(this, textSize = mIndentSp, suffixSize = maxSp)

// ---- dates ----

/** Milliseconds as a date text, e.g. "2024-05-01 12:30". Null or 0 gives "". */
fun Long?.formatDateTime(pattern: String = "yyyy-MM-dd HH:mm"): String =
    if (this == null || this == 0L) "" else SimpleDateFormat(pattern, Locale.CHINA).format(Date(this))

fun Date?.formatDateTime(pattern: String = "yyyy-MM-dd HH:mm"): String = this?.time.formatDateTime(pattern)

@JvmName("formatDateTimeOf")
fun formatDateTime(millis: Long?, pattern: String): String = millis.formatDateTime(pattern)

// ---- text ----

/** The text with [start] until [end] replaced by [mask] per character, e.g. an id card number. */
fun String.hideSome(start: Int, end: Int, mask: String): String {
    if (start < 0 || end > length || start >= end) return this
    return substring(0, start) + mask.repeat(end - start) + substring(end)
}

/** An amount in fen kept as text ("1200"), as [formatPriceTwoDecimalDefaultEmpty]: "12.00"; blank when it is none. */
fun String?.formatPriceTwoDecimalDefaultEmpty(): String = this?.toLongOrNull().formatPriceTwoDecimalDefaultEmpty()
