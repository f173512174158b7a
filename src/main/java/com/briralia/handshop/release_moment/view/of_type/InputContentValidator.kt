/*
 * Checks uiState.content. If it is empty, shows a toast and returns false; otherwise returns true.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.ext.isEmpty
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.vm.UiState

internal class InputContentValidator(private val uiState: UiState) : Function0<Boolean> {
    override fun invoke(): Boolean {
        if (uiState.content.isEmpty()) {
            "动态内容不能为空".showToast()
            return false
        }
        return true
    }
}
