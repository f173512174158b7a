package com.briralia.handshop.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Phone number input shown in groups, "138 0000 0000"; [getPhoneNum] gives the digits alone.
 */
class PhoneNumEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var formatting = false
    private var editEnd = 0
    private var deletedSpace = false

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        filters = arrayOf(InputFilter.LengthFilter(13))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (!formatting && s != null) deletedSpace = count == 1 && after == 0 && s[start] == ' '
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!formatting) editEnd = start + count
            }
            override fun afterTextChanged(s: Editable?) {
                if (formatting || s == null) return
                var str = s.toString()
                var cursor = editEnd
                if (deletedSpace && cursor > 0) {
                    str = str.removeRange(cursor - 1, cursor)
                    cursor--
                }
                deletedSpace = false
                val formatted = format(str)
                if (formatted != s.toString()) {
                    formatting = true
                    val digitsBefore = str.take(cursor).count { it.isDigit() }
                    setText(formatted)
                    setSelection(cursorFor(formatted, digitsBefore))
                    formatting = false
                }
            }
        })
    }

    fun getPhoneNum(): String = text?.toString()?.replace(" ", "") ?: ""

    private fun cursorFor(formatted: String, digits: Int): Int {
        var seen = 0
        formatted.forEachIndexed { i, c ->
            if (seen == digits) return i
            if (c.isDigit()) seen++
        }
        return formatted.length
    }

    private fun format(raw: String): String {
        val digits = raw.filter { it.isDigit() }.take(11)
        val sb = StringBuilder()
        digits.forEachIndexed { index, c ->
            if (index == 3 || index == 7) sb.append(' ')
            sb.append(c)
        }
        return sb.toString()
    }
}
