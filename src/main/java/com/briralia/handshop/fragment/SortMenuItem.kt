package com.briralia.handshop.fragment

/**
 * A column title of a sortable list: [title], the field it sorts by ([sortField], none: the column
 * does not sort) and its order now ([sortType] 1 ascending, 2 descending, none: not sorted by it).
 */
class SortMenuItem(val title: String, val sortField: Int? = null, var sortType: Int? = null)
