/*
 * Writes each reported limit day value into the shared UI state.
 */
package com.briralia.handshop.blast_store.view.store_setting

internal class LimitDayChange(
    private val uiState: RedBagUiState
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        uiState.limitDay = it
    }
}
