package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.modle.SelectItem

/**
 * A follow-shoot stage choice of the template filter: the stored [value] (1 not shot yet, 2 shot)
 * and its [title]; the selection is the SelectItem's.
 */
class StageEntity(
    var value: Int = 0,
    var title: String? = null,
) : SelectItem() {
    /** The title, under the name the follow-shoot filter reads it by. */
    val name: String? @com.fasterxml.jackson.annotation.JsonIgnore get() = title
}
