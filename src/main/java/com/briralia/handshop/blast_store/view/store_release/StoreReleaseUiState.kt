package com.briralia.handshop.blast_store.view.store_release

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.paging.ItemSnapshotList
import com.briralia.handshop.blast_store.model.VideoData

/**
 * What the store release screen shows: the works counts of the header ([opusData]) and the
 * generated works not yet published on Douyin ([videoList], [spanCount] to a row), less those
 * removed in the preview.
 */
class StoreReleaseUiState {

    val spanCount = 2

    var videoList: MutableList<VideoData> by mutableStateOf(mutableListOf())

    var opusData: OpusDataUiState by mutableStateOf(OpusDataUiState())

    /** Shows the works loaded so far ([items]) without those in [removeList]. */
    fun updateData(items: ItemSnapshotList<VideoData>, removeList: List<VideoData>) {
        val removed = removeList.map { it.id }.toSet()
        videoList = items.filterNotNull().filterNot { it.id in removed }.toMutableList()
    }

    /** Redraws the rows, so a status changed on a shown work appears. */
    fun updateContentVideoStatus() {
        videoList = videoList.toMutableList()
    }

    /** The counts of the shop's works: all, still to generate, generated not published, published. */
    class OpusDataUiState {
        var worksNum by mutableStateOf(0L)
        var unCompletedNum by mutableStateOf(0L)
        var unPublishNum by mutableStateOf(0L)
        var publishWorksNum by mutableStateOf(0L)
    }

    companion object {
        @Composable
        fun rememberUiState(opusData: OpusDataUiState = OpusDataUiState()): StoreReleaseUiState =
            remember(opusData) { StoreReleaseUiState().apply { this.opusData = opusData } }
    }
}
