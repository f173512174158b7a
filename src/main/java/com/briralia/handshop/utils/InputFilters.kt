package com.briralia.handshop.utils

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

/**
 * Allows only a number with at most integerLength integer digits and decimalLength decimals
 * (no point when 0). A money amount also may not start with a zero followed by a digit.
 */
class MoneyInputFilter @JvmOverloads constructor(
    private val integerLength: Int = 8,
    private val decimalLength: Int = 2,
    private val editText: EditText? = null,
    private val isMoney: Boolean = true,
) : InputFilter {

    constructor(editText: EditText) : this(8, 2, editText, true)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        if (result.isEmpty()) return null
        val pattern = if (decimalLength > 0) "^\\d{0,$integerLength}(\\.\\d{0,$decimalLength})?$" else "^\\d{0,$integerLength}$"
        if (!Regex(pattern).matches(result)) return ""
        if (isMoney && result.length > 1 && result[0] == '0' && result[1] != '.') return ""
        if (isMoney && result.startsWith(".")) return ""
        return null
    }
}

/** Keeps out emoji and other symbols outside the basic planes. */
class StringFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val sb = StringBuilder()
        var changed = false
        var i = start
        while (i < end) {
            val c = source[i]
            val type = Character.getType(c)
            if (Character.isSurrogate(c) || type == Character.OTHER_SYMBOL.toInt()) {
                changed = true
            } else {
                sb.append(c)
            }
            i++
        }
        return if (changed) sb.toString() else null
    }
}

/** A name of at most maxLength, where a Chinese character counts as two. */
class NameLengthFilter(private val maxLength: Int) : InputFilter {

    private fun weight(c: Char): Int = if (c.code > 0xFF) 2 else 1

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        var kept = 0
        for (i in dest.indices) if (i < dstart || i >= dend) kept += weight(dest[i])
        var room = maxLength - kept
        if (room <= 0) return ""
        for (i in start until end) {
            room -= weight(source[i])
            if (room < 0) return source.subSequence(start, i)
        }
        return null
    }
}

/** A number that may not start with 0. */
class ZeroInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        return if (result.isNotEmpty() && result[0] == '0') "" else null
    }
}
