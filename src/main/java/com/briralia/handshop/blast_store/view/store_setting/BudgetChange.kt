/*
 * Validates a typed total budget against the setting's regex and stores its raw text and its cent
 * value in the shared UI state.
 */
package com.briralia.handshop.blast_store.view.store_setting

import com.briralia.handshop.Exception.AppException

import java.math.BigDecimal

internal class BudgetChange(
    private val uiState: RedBagUiState,
    private val setting: RedBagSetting
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Any exception, such as a regex mismatch, is swallowed here, so both budget fields keep
        // their previous values.
        kotlin.runCatching {
            // A trailing dot is dropped first, so "12." yields 1200 cents and "12.5" yields 1250.
            val digits = if (text.endsWith(".")) text.subSequence(0, text.length - 1).toString() else text
            val value =
                digits.takeIf { text.isNotEmpty() }?.let {
                    if (!it.matches(setting.regex.toRegex()))
                        throw AppException("不符合正则规范")
                    it.toDouble()
                } ?: 0.0
            uiState.budgetStr = text
            // stored in cents
            uiState.budgetNum =
                value
                    .toBigDecimal()
                    .multiply(BigDecimal.valueOf(100))
                    .toLong()
        }
    }
}
