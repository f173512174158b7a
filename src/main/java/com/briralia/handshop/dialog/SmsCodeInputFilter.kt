/*
 * Accepts an edit only if it is at most 6 characters and passes isValidNumber or is empty; longer
 * or invalid input is dropped.
 */
package com.briralia.handshop.dialog

import androidx.compose.runtime.MutableState
import com.briralia.handshop.ext.isValidNumber

internal class SmsCodeInputFilter(private val smsVerifyCodeDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 6 && (it.isValidNumber || it.isEmpty())) {
            smsVerifyCodeDelegate.value = it
        }
    }
}
