/*
 * Passes only when uiState holds a selected category; otherwise it shows a toast and returns false
 * so the caller can stop.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.utils.showToast
import com.briralia.handshop.vm.UiState

class CategoryContentValidator(
        private val uiState: UiState
) : () -> Boolean {

    override fun invoke(): Boolean {
        return if (uiState.categoryData != null) {
            true
        } else {
            showToast("请选择分类")
            false
        }
    }
}
