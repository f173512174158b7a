/*
 * Stores typed text in uiState.content, keeping at most the first 500 characters, so a
 * 620-character entry keeps only 500.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.vm.UiState

import kotlin.ranges.coerceAtMost

internal class InputContentSetter(private val uiState: UiState) : (String) -> Unit {
    override fun invoke(text: String) {
        uiState.content = text.subSequence(0, text.length.coerceAtMost(500)).toString()
    }
}
