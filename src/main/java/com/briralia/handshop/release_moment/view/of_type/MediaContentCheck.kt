/*
 * Returns true when uiState.imgList has entries. When it is empty, it shows the caller-supplied
 * checkHint as a toast and returns false.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.utils.showToast
import com.briralia.handshop.vm.UiState

internal class MediaContentCheck(
    private val uiState: UiState,
    private val checkHint: String,
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return if (uiState.imgList.isEmpty()) {
            checkHint.showToast()
            false
        } else {
            true
        }
    }
}
