/*
 * Holds the two switch values of the upstream sync dialog as Compose state, seeded once from the
 * given sync data and then edited apart from it.
 */
package com.briralia.handshop.moment_center.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.briralia.handshop.moment_center.model.FollowSyncData

/**
 * State of the upstream sync dialog: the material and goods auto-sync switches (1 or 0), starting
 * from [syncData].
 */
class UpstreamState(val syncData: FollowSyncData) {
    /**
     * Read from syncData only at construction, and edits here are not written back into syncData.
     */
    var momentSyncCheck by mutableStateOf(syncData.momentSyncSwitch)
    var enableProductAutoSync by mutableStateOf(syncData.enableProductAutoSync)

    companion object {
        // Keyed on the syncData object: recompositions with the same object keep the state, while
        // a different object builds a fresh one and drops any toggles not yet saved.
        @Composable
        fun rememberUiState(syncData: FollowSyncData): MutableState<UpstreamState> =
            remember(syncData) { mutableStateOf(UpstreamState(syncData)) }
    }
}
