package com.briralia.handshop.fragment.dynamic

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * What a dynamic row shows besides its data: whether it is ticked, whether the list is in batch
 * mode, and whether its review details are expanded. Backed by compose state, so a change redraws
 * the row.
 */
class ItemUIState(
    selectedState: MutableState<Boolean>,
    batchOperationModeState: MutableState<Boolean>,
    expendCheckInfoState: MutableState<Boolean> = mutableStateOf(false)
) {
    var isSelected by selectedState
    var isBatchOperationMode by batchOperationModeState
    var isExpendCheckInfo by expendCheckInfoState
}
