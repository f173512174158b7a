/*
 * Holds the record list's filter choices (staff ids, time range, send status) and a default sort
 * menu. Equality covers only the filters, and reset() empties them.
 */
package com.briralia.handshop.douyin_followed.ui.record

import androidx.annotation.Keep

@Keep
data class RecordListUiState(
    val sortMenuList: List<SortItem> = arrayListOf(
        SortItem(id = 1, sortName = "全部", sortType = 1, isMultipleState = false),
        SortItem(id = 2, sortName = "播放"),
        SortItem(id = 3, sortName = "点赞"),
        SortItem(id = 4, sortName = "线索"),
    ),
    var selectStaffList: ArrayList<Long> = arrayListOf(),
    var startTime: Long? = null,
    var endTime: Long? = null,
    var sendStatus: Int? = null
) {

    // Compares only the filter fields; the sort menu is ignored
    override fun equals(other: Any?): Boolean {
        if (other is RecordListUiState) {
            return this.selectStaffList == other.selectStaffList
                    && this.startTime == other.startTime
                    && this.endTime == other.endTime
                    && this.sendStatus == other.sendStatus
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares, so equal states hash alike; changing a
        // field after storing the state in a hash set breaks lookups.
        return java.util.Objects.hash(selectStaffList, startTime, endTime, sendStatus)
    }

    fun reset() {
        // Clears the list in place, so a state made from this one by the shallow copy() loses its
        // staff too.
        selectStaffList.clear()
        startTime = null
        endTime = null
        sendStatus = null
    }
}
