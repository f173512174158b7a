/*
 * Writes each reported limit count straight into the shared UI state.
 */
package com.briralia.handshop.blast_store.view.store_setting

internal class LimitCountChange(
    private val uiState: RedBagUiState
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        uiState.limitCount = it
    }
}
