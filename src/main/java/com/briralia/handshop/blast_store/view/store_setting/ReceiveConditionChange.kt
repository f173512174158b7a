/*
 * Writes each reported receive condition straight into the shared UI state.
 */
package com.briralia.handshop.blast_store.view.store_setting

internal class ReceiveConditionChange(
    private val uiState: RedBagUiState
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        uiState.receiveCondition = it
    }
}
