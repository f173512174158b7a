package com.briralia.handshop.moment_center.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.briralia.handshop.moment_center.model.HeaderSyncData

/**
 * State of the header org's sync dialog: the sync switch (1 or 0) and the number of latest
 * moments to sync start from [headerSyncData]; whether the count popup shows; whether the switch
 * may be changed (1, the default, lets it).
 */
class HeaderSyncState(val headerSyncData: HeaderSyncData = HeaderSyncData()) {
    var momentSyncCheck by mutableStateOf(headerSyncData.momentSyncSwitch)
    var momentCount by mutableStateOf(headerSyncData.momentCount)
    var popupShow by mutableStateOf(false)
    var canOperationAutoSyncMomentSwitch by mutableStateOf(1)

    companion object {
        @JvmStatic
        fun newInstanceState(headerSyncData: HeaderSyncData): HeaderSyncState = HeaderSyncState(headerSyncData)
    }
}
