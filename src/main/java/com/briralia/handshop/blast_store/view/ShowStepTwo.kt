/*
 * Callback that sets screenState to 2; calling it repeatedly leaves the same value.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState

internal class ShowStepTwo(
    val screenState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        screenState.value = 2
    }
}
