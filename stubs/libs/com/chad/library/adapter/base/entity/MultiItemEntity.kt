package com.chad.library.adapter.base.entity

/**
 * Stand-in for the list adapter library's multi-type row (BaseRecyclerViewAdapterHelper 2.x, not
 * served by Maven Central): the view type BaseMultiItemQuickAdapter binds the row with.
 */
interface MultiItemEntity {
    val itemType: Int
}
