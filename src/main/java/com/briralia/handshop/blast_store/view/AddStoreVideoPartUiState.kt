package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.MutableLiveData
import com.briralia.handshop.blast_store.model.ParStatisticsData
import com.briralia.handshop.blast_store.model.VideoData

/**
 * What the album screen shows: the materials loaded so far, the top (headquarters) org, the list's
 * refresh code (0 idle, 2 refreshed, 3 more loaded, 4 no more, 5/6 failed), the counts, and in
 * move mode the materials picked ([selectMoveVideoIdList], or all of them with [selectAll]).
 */
class AddStoreVideoPartUiState(
    val videoPartList: SnapshotStateList<VideoData> = mutableStateListOf(),
    val topOrgId: MutableState<Long> = mutableStateOf(0L),
    val refreshState: MutableLiveData<Int> = MutableLiveData(0),
    val selectMoveVideoIdList: SnapshotStateList<Long> = mutableStateListOf(),
) {
    var statisticsData by mutableStateOf(ParStatisticsData())

    /** How many materials the album holds in all (the list's total). */
    var allRecord by mutableStateOf(0)

    var moveModel by mutableStateOf(false)

    /** Every material of the album is picked, loaded or not. */
    var selectAll by mutableStateOf(false)

    fun isMoveModel(): Boolean = moveModel

    fun isSelectAll(): Boolean = selectAll

    /** The select-all box shows checked when all are picked, or every material is loaded and picked. */
    fun isUISelectAll(): Boolean = selectAll ||
        (videoPartList.isNotEmpty() && videoPartList.size >= allRecord && selectMoveVideoIdList.size >= videoPartList.size)

    val selectMoveVideoCount: Int
        get() = if (selectAll) allRecord else selectMoveVideoIdList.size
}
