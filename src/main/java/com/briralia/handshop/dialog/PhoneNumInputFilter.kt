/*
 * Accepts an edit only if it is at most 11 characters and passes isInteger or is empty; otherwise
 * the previous value stays.
 */
package com.briralia.handshop.dialog

import androidx.compose.runtime.MutableState
import com.briralia.handshop.ext.isInteger

internal class PhoneNumInputFilter(private val phoneNumDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 11 && (it.isInteger || it.isEmpty())) {
            phoneNumDelegate.value = it
        }
    }
}
