/*
 * A sort menu entry that counts as equal to another when the id and the current sortType match;
 * the name and the multi-state flag are ignored.
 */
package com.briralia.handshop.douyin_followed.ui.record

import androidx.annotation.Keep

/**
 * 排序条目
 */
@Keep
data class SortItem(
    val id: Int,
    val sortName: String,
    val isMultipleState: Boolean = true,
    var sortType: Int? = null
) {
    override fun equals(other: Any?): Boolean {
        if (other is SortItem) {
            return this.id == other.id && this.sortType == other.sortType
        }
        return super.equals(other)
    }
}
