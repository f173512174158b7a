package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The blast store code's settings as the backend keeps them: whether the code is generated
 * ([status] 1), the works in the shop's collection ([allCount]) and those not yet published
 * ([canUseCount]), whether red bags are set on it ([hasShopCodeEnvelope] 1), and the red bag form
 * being filled in ([redBagUiState]).
 */
class StoreSettingUiState {
    var status by mutableStateOf(0)
    var allCount by mutableStateOf(0)
    var canUseCount by mutableStateOf(0)
    var hasShopCodeEnvelope by mutableStateOf(0)
    val redBagUiState = RedBagUiState()
}
