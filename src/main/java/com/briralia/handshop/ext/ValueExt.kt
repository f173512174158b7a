package com.briralia.handshop.ext

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.utils.StringUtil
import java.net.URLEncoder

/* Null defaults, parsing and small conversions of values. */

fun Long?.notNullValue(): Long = this ?: 0L

fun Int?.notNullValue(): Int = this ?: 0

fun Double?.notNullValue(): Double = this ?: 0.0

@JvmName("notNullValueOf")
fun notNullValue(value: Long?): Long = value ?: 0L

@JvmName("notNullValueOf")
fun notNullValue(value: Int?): Int = value ?: 0

fun Boolean?.isTrue(): Boolean = this == true

fun Int?.isTrue(): Boolean = this == 1

fun Int?.isZeroOrNull(): Boolean = this == null || this == 0

fun Long?.isZeroOrNull(): Boolean = this == null || this == 0L

fun Int?.ifEqualAny(values: Array<Int>): Boolean = this != null && this in values

/** The list's item at the index, or null. */
fun <T> List<T>?.safeGet(index: Int): T? = this?.getOrNull(index)

/** The first item meeting the first condition; failing that, the second, and so on. */
fun <T> List<T>?.firstOrNullMoreCondition(vararg conditions: (T) -> Boolean): T? {
    this ?: return null
    for (c in conditions) firstOrNull(c)?.let { return it }
    return null
}

/** The value as text, or the default for null. */
fun Any?.stringValue(def: String): String = this?.toString() ?: def

/** The text as a whole number, or the default. */
fun CharSequence?.intValue(def: Int? = 0): Int? = this?.toString()?.trim()?.toIntOrNull() ?: def

fun Any?.longValue(def: Long): Long = when (this) {
    null -> def
    is Number -> toLong()
    else -> toString().trim().toLongOrNull() ?: toString().trim().toDoubleOrNull()?.toLong() ?: def
}

fun Bundle?.getLongOrNull(key: String): Long? = if (this != null && containsKey(key)) (get(key) as? Number)?.toLong() else null

@JvmName("getLongOrNullOf")
fun getLongOrNull(bundle: Bundle?, key: String): Long? = bundle.getLongOrNull(key)

fun Bundle?.getIntOrNull(key: String): Int? = if (this != null && containsKey(key)) (get(key) as? Number)?.toInt() else null

@JvmName("getIntOrNullOf")
fun getIntOrNull(bundle: Bundle?, key: String): Int? = bundle.getIntOrNull(key)

fun <T : Parcelable> Bundle?.getParcelableClass(key: String?, cls: Class<T>): T? {
    if (this == null || key == null) return null
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable(key, cls) else @Suppress("DEPRECATION") getParcelable(key)
}

fun <T : Parcelable> Intent?.getParcelableClass(key: String?, cls: Class<T>): T? = this?.extras.getParcelableClass(key, cls)

/** Puts a Parcelable (or Serializable) value. */
fun Intent.putExtraParcelable(key: String?, value: Any?): Intent = when (value) {
    is Parcelable -> putExtra(key, value)
    is java.io.Serializable -> putExtra(key, value)
    else -> putExtra(key, null as Parcelable?)
}

@JvmName("putExtraParcelableOf")
fun putExtraParcelable(intent: Intent, key: String?, value: Any?): Intent = intent.putExtraParcelable(key, value)

/** An 11-digit mainland mobile number. */
fun String?.isPhoneNum(): Boolean = this != null && Regex("^1\\d{10}$").matches(this)

val String?.isPhoneNum: Boolean
    @JvmName("isPhoneNumProperty") get() = isPhoneNum()

/** A number, possibly with decimals. */
fun String?.isValidNumber(): Boolean = this != null && Regex("^\\d+(\\.\\d+)?$").matches(this)

val String?.isValidNumber: Boolean
    @JvmName("isValidNumberProperty") get() = isValidNumber()

val String?.isInteger: Boolean
    get() = this != null && Regex("^\\d+$").matches(this)

/** The yuan typed in the field as fen; null when empty or no number. */
fun EditText.getPriceFen(): Long? = StringUtil.changeY2F(text?.toString()).toLongOrNull()

/** A "#RRGGBB" (or "#AARRGGBB") colour. */
@JvmName("colorOf")
fun color(color: String): Int = Color.parseColor(if (color.startsWith("#")) color else "#$color")

fun String.color(): Int = color(this)

/** The text as a colour ("#435FA1".color). */
val String.color: Int
    @JvmName("colorProp") get() = color(this)

@JvmName("colorSpanOf")
fun colorSpan(color: Int?): ForegroundColorSpan = ForegroundColorSpan(color ?: android.graphics.Color.TRANSPARENT)

/** A text size in sp. */
fun textSizeSpan(textSizeSp: Int): android.text.style.AbsoluteSizeSpan = android.text.style.AbsoluteSizeSpan(textSizeSp, true)

/** A text size in sp; none (the text keeps its size) when there is no size. */
@JvmName("textSizeSpanOrNull")
fun textSizeSpan(textSizeSp: Int?): android.text.style.AbsoluteSizeSpan? = textSizeSp?.let { textSizeSpan(it) }

fun Int.colorSpan(): ForegroundColorSpan = ForegroundColorSpan(this)

/** The text in the size (sp; 0 keeps the size) and colour (relativeColor, or by its other names colorSpan, color). */
fun String.createSpanText(
    textSize: Number = 0,
    relativeColor: Int? = null,
    colorSpan: Int? = relativeColor,
    color: Int? = colorSpan,
): CharSequence =
    TextSpanHelper.newInstance().append(
        this,
        if (textSize.toFloat() > 0) TextSpanHelper.createTextSizeSpan(textSize.toInt()) else null,
        (color ?: colorSpan ?: relativeColor)?.let { TextSpanHelper.createForegroundColorSpan(it) }
    ).build()

/** The text in the size (sp), in the colour when one is given. */
@JvmName("createSpanTextOf")
fun createSpanText(text: Any?, textSize: Number, textColor: Int? = null): CharSequence =
    text.toString().createSpanText(textSize, textColor)

/** The two texts joined, keeping their styles. */
fun CharSequence.append(other: CharSequence?): CharSequence = SpannableStringBuilder(this).append(other ?: "")

/** The URL with the page title as its "title" argument. */
fun String.appendTitle(title: String?): String {
    if (title.isNullOrEmpty()) return this
    val sep = if (contains('?')) "&" else "?"
    return this + sep + "title=" + URLEncoder.encode(title, "UTF-8")
}

@JvmName("colorSpanOf")
fun colorSpan(color: String): ForegroundColorSpan = ForegroundColorSpan(color(color))

/** The text as a number, or the default. */
fun toIntDefValue(text: String?, defValue: Int = 0): Int = text?.trim()?.toIntOrNull() ?: defValue

fun isNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()

/** Whether the text has any characters (text.isNotEmpty). */
val String?.isNotEmpty: Boolean
    @JvmName("isNotEmptyProp") get() = !isNullOrEmpty()

fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()
