/*
 * Invoking it switches the shared UI state's mode to the average value.
 */
package com.briralia.handshop.blast_store.view.store_setting

internal class AverageModeSelect(
    private val uiState: RedBagUiState
) : () -> Unit {

    override fun invoke() {
        uiState.mode = RedBagUiState.Mode.AVERAGE.value
    }
}
