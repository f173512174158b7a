package com.briralia.handshop.utils

import android.content.Intent
import java.math.BigDecimal
import java.math.RoundingMode

/** Null-safe checks and conversions of model values. */
object DataUtil {

    /** 2 means yes (1 no), as the callers write these flags. */
    @JvmStatic
    fun isYes(value: Int?): Boolean = value == 2

    @JvmStatic
    fun isYes(value: Boolean?): Boolean = value == true

    /** 2, true or "2" mean yes. */
    @JvmStatic
    fun isYes(value: Any?): Boolean = when (value) {
        is Number -> value.toLong() == 2L
        is Boolean -> value
        is CharSequence -> value.toString().trim() == "2" || value.toString().trim().equals("true", true)
        else -> false
    }

    /** Null counts as zero. */
    @JvmStatic
    fun isZero(value: Number?): Boolean = value == null || value.toDouble() == 0.0

    /** Empty text, or a number text that is zero. */
    @JvmStatic
    fun isZero(value: CharSequence?): Boolean = value.isNullOrBlank() || value.toString().trim().toDoubleOrNull()?.let { it == 0.0 } ?: false

    /** Compares numbers by value whatever their boxed types; anything else by equals. */
    @JvmStatic
    fun equals(a: Any?, b: Any?): Boolean {
        if (a is Number && b is Number) {
            return if (a is Double || a is Float || b is Double || b is Float) a.toDouble() == b.toDouble()
            else a.toLong() == b.toLong()
        }
        return a == b
    }

    /** Compares two numbers; null counts as zero. */
    @JvmStatic
    fun compare(a: Number?, b: Number?): Int =
        BigDecimal((a ?: 0).toString()).compareTo(BigDecimal((b ?: 0).toString()))

    @JvmStatic
    fun listIsNull(list: Collection<*>?): Boolean = list.isNullOrEmpty()

    @JvmStatic
    fun listIsNull(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** Null, or an empty collection, array, text, map or JSON node. */
    @JvmStatic
    fun listIsNull(value: Any?): Boolean = when (value) {
        null -> true
        is Collection<*> -> value.isEmpty()
        is Array<*> -> value.isEmpty()
        is CharSequence -> value.isEmpty()
        is Map<*, *> -> value.isEmpty()
        is com.fasterxml.jackson.databind.JsonNode -> value.isNull || value.size() == 0
        else -> false
    }

    @JvmStatic
    fun arrayIsNull(array: Array<*>?): Boolean = array == null || array.isEmpty()

    @JvmStatic
    fun getListSize(list: Collection<*>?): Int = list?.size ?: 0

    /** Adds the item unless the list holds it already. */
    @JvmStatic
    fun <T> arrayNotRepeatAdd(list: List<T>?, item: T?) {
        if (list !is MutableList<T> || item == null) return
        if (!list.contains(item)) list.add(item)
    }

    /** Adds each of the items that the list does not hold yet. */
    @JvmStatic
    fun <T> arrayNotRepeatAdd(list: List<T>?, items: Collection<T>?) {
        items?.forEach { arrayNotRepeatAdd(list, it) }
    }

    /** 12345 with "w" gives "1.2w"; below ten thousand the number itself. */
    @JvmStatic
    fun num2TenThousand(num: Number?, unit: String): String {
        val n = num?.toLong() ?: 0L
        if (n < 10000) return n.toString()
        val v = BigDecimal(n).divide(BigDecimal(10000), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
        return v + unit
    }

    @JvmStatic
    fun integerToInt(value: Int?): Int = value ?: 0

    @JvmStatic
    fun getValue(value: Int?): Int = value ?: 0

    @JvmStatic
    fun getValue(value: Long?): Long = value ?: 0L

    @JvmStatic
    fun getStringValue(value: Any?, def: String): String = value?.toString() ?: def

    /** 2 when checked, else 1 (as isYes reads it). */
    @JvmStatic
    fun getStatus(checked: Boolean): Int = if (checked) 2 else 1

    /** A long extra that is absent gives null. */
    @JvmStatic
    fun getLongExtra(intent: Intent?, key: String): Long? {
        if (intent == null || !intent.hasExtra(key)) return null
        return when (val v = intent.extras?.get(key)) {
            is Number -> v.toLong()
            is String -> v.toLongOrNull()
            else -> null
        }
    }

    /** The first of the main images. */
    @JvmStatic
    fun getMainImageUrl(images: List<String?>?): String = images?.firstOrNull() ?: ""

    /** The first of comma-separated main images. */
    @JvmStatic
    fun getMainImageUrl(images: String?): String = images?.split(",")?.firstOrNull()?.trim() ?: ""
}
