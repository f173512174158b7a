package com.chad.library.adapter.base.entity

/**
 * Stand-in for the list adapter library's expandable row (BaseRecyclerViewAdapterHelper 2.x, not
 * served by Maven Central): a row whose sub rows BaseQuickAdapter.expand inserts after it and
 * collapse removes again.
 */
interface IExpandable<T> {
    var isExpanded: Boolean
    val subItems: List<T>?
    val level: Int
}
